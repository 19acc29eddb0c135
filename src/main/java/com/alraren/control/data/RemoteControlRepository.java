/*
 * Declares one call that lists remote controls for an area id and a provider id.
 */
package com.alraren.control.data;

import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.sys.exception.ApiException;

import java.util.List;

public interface RemoteControlRepository {

    List<RemoteControl> getRemoteControls(String areaId, String providerId) throws ApiException;

}
