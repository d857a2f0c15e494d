/*
 * Sends bitmaps to the remote document analyzer and relays each outcome to the listener along with
 * the caller's time string, so replies can be matched to requests. The constructor builds the
 * analyzer once with border type "ARC". After that, detect may be called repeatedly, and onDestroy
 * closes the analyzer.
 */
package com.huawei.huaweilens.mlkit;

import android.graphics.Bitmap;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.document.MLDocument;
import com.huawei.hms.mlsdk.document.MLDocumentAnalyzer;
import com.huawei.hms.mlsdk.document.MLDocumentSetting;
import com.huawei.huaweilens.mlkit.interfaces.DocumentRecognitionListener;

import java.io.IOException;

public class DocumentTransactor {
    private MLDocumentAnalyzer detector;
    private DocumentRecognitionListener listener;

    public DocumentTransactor(final DocumentRecognitionListener listener) {
        this.listener = listener;
        MLDocumentSetting options = new MLDocumentSetting.Factory().setBorderType("ARC").create();
        detector = MLAnalyzerFactory.getInstance().getRemoteDocumentAnalyzer(options);
    }

    /**
     * asynchronous detecting
     */
    public void detect(Bitmap bitmap, final String time) {
        // A null bitmap is reported through the same failure callback with error code 0, so the
        // listener sees one failure path.
        if (bitmap == null) {
            listener.onFailure(time, new MLException("Bitmap is null", 0));
            return;
        }

        MLFrame frame = MLFrame.fromBitmap(bitmap);

        // detect returns before the analysis finishes; the time tag is captured by the callbacks
        // below.
        Task<MLDocument> task = detector.asyncAnalyseFrame(frame);
        task.addOnSuccessListener(new OnSuccessListener<MLDocument>() {
            @Override
            public void onSuccess(MLDocument mlDocument) {
                listener.onSuccess(time, mlDocument);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The failure is passed on as an MLException to match the listener's signature.
                listener.onFailure(time, (MLException) e);
            }
        });
    }

    public void onDestroy() {
        if (detector != null) {
            try {
                detector.close();
            } catch (IOException e) {
                LogUtil.e(e.getMessage());
            }
        }
    }
}
