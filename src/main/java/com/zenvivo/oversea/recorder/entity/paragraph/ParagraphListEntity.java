/*
 * Wraps a list of ParagraphEntity in the single asrResult field, which stays null until set.
 */
package com.zenvivo.oversea.recorder.entity.paragraph;

import java.util.List;

public final class ParagraphListEntity {
  private List<ParagraphEntity> asrResult;

  public final List<ParagraphEntity> getAsrResult() {
    return this.asrResult;
  }

  public final void setAsrResult(List<ParagraphEntity> asrResult) {
    this.asrResult = asrResult;
  }
}
