/*
 * Two public fields: a getLockFlag boolean, false by default, and lockId.
 */
package com.zenvivo.oversea.recorder.entity.shorthand;

public class ShortHandLock {
  public boolean getLockFlag;

  public String lockId;
}
