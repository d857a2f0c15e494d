/*
 * Defines the contract for views that show a list of classifier recognitions handed to them
 * through setResults.
 */
package com.huawei.huaweilens.customview;

import com.huawei.huaweilens.tflite.Classifier;

import java.util.List;

public interface ResultsView {

  public void setResults(final List<Classifier.Recognition> results);
}
