package com.alraren.control.service.impl;

import android.content.Context;

import com.alraren.control.entities.Area;
import com.alraren.control.services.area.AreaService;
import com.alraren.control.util.NetworkRequester;

import java.util.List;

/**
 * Area reads delegate to an AreaService built from the Context given to the constructor.
 */
public class CacheRepository {
    private Context                   context;
    private AreaService cacheService;
    private NetworkRequester localStore;

    public CacheRepository(Context context) {
        this.context      = context;
        this.cacheService = new AreaService(this.context);
        this.localStore   = new NetworkRequester(this.context);
    }

    public List<Area> getAll() {
        return cacheService.getTopAreas();
    }

    public List<Area> getByCategory(Integer code) {
        return cacheService.getSubAreas(code);
    }

    public Area getByCode(final String code) {
        // The code argument is passed to findAreaByName, so it is matched as a name.
        return cacheService.findAreaByName(code);
    }

    public Area getById(int id) {
        // AreaService looks areas up by a String id, so the int is converted first; for example,
        // 42 becomes "42".
        return cacheService.findAreaById(String.valueOf(id));
    }
}
