package com.alraren.control.update;

/**
 * Reply of the app_update call (ControlApi.getUpdateInfo). No caller reads a field of it yet.
 */
public class UpdateInfo {
}
