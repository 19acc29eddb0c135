/*
 * Looks up areas by delegating to AreaService: top-level areas, children of a parent id, or a
 * single area by name or id. Each call passes straight through.
 */
package com.alraren.control.service.impl;

import android.content.Context;

import com.alraren.control.entities.Area;
import com.alraren.control.services.area.AreaService;
import com.alraren.control.util.NetworkRequester;

import java.util.List;

public class CacheRepository {
    private Context                   context;
    private AreaService areaService;
    private NetworkRequester httpHelper;

    /**
     * AreaService and NetworkRequester are both built from the context passed in here.
     */
    public CacheRepository(Context context) {
        this.context      = context;
        this.areaService = new AreaService(this.context);
        this.httpHelper   = new NetworkRequester(this.context);
    }

    public List<Area> getTopAreas() {
        return areaService.getTopAreas();
    }

    public List<Area> getSubAreas(Integer parentId) {
        return areaService.getSubAreas(parentId);
    }

    public Area getByName(final String name) {
        return areaService.findAreaByName(name);
    }

    /**
     * Converts the int id to its decimal string because findAreaById takes a String, so 42 becomes
     * "42".
     */
    public Area getById(int id) {
        return areaService.findAreaById(String.valueOf(id));
    }
}
