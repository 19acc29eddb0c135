/*
 * Holds the device id, key id and two flags that describe one infrared command.
 */
package com.alraren.control.ctrl.driver.quickset;

public class IRCommand {
  public int DeviceId = 0;
  public int KeyId = 0;
  public boolean IsStopIR = false;
  public boolean IsKeyId = false ;
 
  public IRCommand(int id, int keyid, boolean isStopIr) {
    DeviceId = id;
    KeyId = keyid;
    IsStopIR = isStopIr;
  }

}
