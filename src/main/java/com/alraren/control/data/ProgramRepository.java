package com.alraren.control.data;

import com.alraren.control.entities.ProgramDetails2;
import com.alraren.control.entities.ProgramWeibo;
import com.alraren.control.sys.exception.ApiException;

import java.util.List;

/**
 * Times and ids are passed as strings here, and every call can throw ApiException.
 */
public interface ProgramRepository {

    ProgramDetails2 getRating(int videoId, int orgType) throws ApiException;

    List<ProgramWeibo> getSchedules(int positionID, String beginTime, String operID, int nothing) throws ApiException;

    boolean isScheduled(String opTime, String schID, String opType) throws ApiException;

    /**
     * Takes the same arguments as isScheduled, plus playTime.
     */
    boolean isScheduledExact(String opTime, String schID, String opType, String playTime) throws ApiException;

    List<ProgramWeibo> getSchedulesByKey(String beginTime, String operID, String title) throws ApiException;

}
