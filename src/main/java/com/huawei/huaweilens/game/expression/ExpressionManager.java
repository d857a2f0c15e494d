/*
 * Converts an ML Kit face result into an ExpressionInfo. The name is the emotion with the highest
 * probability, and the head point is the topmost face-shape point passed through
 * FaceLocReviseUtil.reversePoint. The class only has static members.
 */
package com.huawei.huaweilens.game.expression;

import android.graphics.PointF;

import com.huawei.hms.mlsdk.common.MLPosition;
import com.huawei.hms.mlsdk.face.MLFace;
import com.huawei.hms.mlsdk.face.MLFaceShape;
import com.huawei.huaweilens.utils.FaceLocReviseUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Expression manager
 */
public class ExpressionManager {
    private ExpressionManager() {
    }

    /**
     * Get most probable emotion info of face
     *
     * @param face face info
     * @return first emotion info
     */
    public static ExpressionInfo getEmotionInfo(MLFace face) {
        ExpressionInfo info = new ExpressionInfo();
        // A null face gives an info with neither a name nor a head point set.
        if (face == null) {
            return info;
        }
        // The list is sorted by descending probability, so index 0 is the likeliest emotion.
        info.setName(setEmotions(face).get(0));
        setPoints(face, info);
        return info;
    }

    private static void setPoints(MLFace face, ExpressionInfo info) {
        MLFaceShape faceShape = face.getFaceShape(1);
        if (faceShape != null) {
            checkExpression(faceShape, info);
        }
    }

    private static void checkExpression(MLFaceShape faceShape, ExpressionInfo info) {
        List<MLPosition> positions = faceShape.getPoints();
        // With no contour points, the head point falls back to (0, 0).
        if (positions.size() == 0) {
            info.setHeadPoint(new PointF(0, 0));
            return;
        }
        // Sort by Y axis, from top to bottom
        Collections.sort(positions, new SortPoints(false));
        // After the ascending Y sort, the first point has the smallest y, which is highest in
        // image coordinates.
        MLPosition topPoint = positions.get(0);
        PointF pointF =
                FaceLocReviseUtil.reversePoint(new PointF(topPoint.getX(), topPoint.getY()), true);
        info.setHeadPoint(pointF);
    }

    private static List<String> setEmotions(MLFace face) {
        Map<String, Float> emotionMap = new HashMap<>();
        emotionMap.put("Smiling", face.getEmotions().getSmilingProbability());
        emotionMap.put("Neutral", face.getEmotions().getNeutralProbability());
        emotionMap.put("Angry", face.getEmotions().getAngryProbability());
        emotionMap.put("Fear", face.getEmotions().getFearProbability());
        emotionMap.put("Sad", face.getEmotions().getSadProbability());
        emotionMap.put("Disgust", face.getEmotions().getDisgustProbability());
        emotionMap.put("Surprise", face.getEmotions().getSurpriseProbability());
        return sortHashMap(emotionMap);
    }

    /**
     * Sorts the entries by probability, highest first, and returns the top two names. Equal
     * probabilities keep HashMap iteration order. At least two entries are required, and
     * setEmotions always supplies seven.
     */
    private static List<String> sortHashMap(Map<String, Float> countMap) {
        Set<Map.Entry<String, Float>> entries = countMap.entrySet();
        List<Map.Entry<String, Float>> entryList = new ArrayList<>(entries);
        Collections.sort(entryList, (o1, o2) -> o2.getValue().compareTo(o1.getValue()));
        List<String> nameList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            nameList.add(entryList.get(i).getKey());
        }
        return nameList;
    }

    /**
     * Compares positions by their boxed Float X or Y coordinate, chosen by the constructor flag.
     */
    private static class SortPoints implements Comparator<MLPosition> {
        private boolean isSortX;

        /**
         * Sort Constructor
         *
         * @param isSortX isSortX
         */
        SortPoints(boolean isSortX) {
            this.isSortX = isSortX;
        }

        @Override
        public int compare(MLPosition o1, MLPosition o2) {
            return isSortX ? o1.getX().compareTo(o2.getX()) : o1.getY().compareTo(o2.getY());
        }
    }
}
