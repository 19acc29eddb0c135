package com.alraren.control.data;

import com.google.gson.JsonSyntaxException;
import com.alraren.control.ctrl.model.Operators;
import com.alraren.control.entities.ChannelCategory;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.entities.GuessingInfo;
import com.alraren.control.entities.RecommendPlayProgramInfo;
import com.alraren.control.entities.SystemInit;
import com.alraren.control.entities.TagInfo;
import com.alraren.control.sys.exception.ApiException;

import java.io.IOException;
import java.util.List;

/**
 * Methods declaring ApiException report failure through it; the others declare no checked
 * exception, so a failure there gives callers no compile-time signal.
 */
public interface ControlRepository {

    int insertProgram(ChannelInfo paramChannelInfo);

    /**
     * Same as insertProgram but with one extra boolean argument passed to the implementation.
     */
    int insertProgramFlagged(ChannelInfo paramChannelInfo, boolean paramBoolean);

    List<ChannelCategory> getChannels() throws ApiException;

    List<Operators> getOperators(int programId) throws ApiException;

    List<ChannelInfo> getProgramsByRange(int paramInt1,int paramInt2)throws ApiException;

    List<ChannelInfo> getProgramsByIds(int videoId,int playIndex,int videoType);

    List<ChannelInfo> getProgramsByTag(int brandId, int start,String tag);

    List<RecommendPlayProgramInfo> getChannelGroupsById(int channelId, boolean arg3);

    List<ChannelInfo> getProgramsByName(String title) throws ApiException;

    List<RecommendPlayProgramInfo> getChannelGroupsByName(String categoryId,boolean arg2);

    void saveProgramList(List<ChannelInfo> programList);

    void saveTags(String[] tags);

    SystemInit getDeviceInfo()throws ApiException;

    List<ChannelInfo> getProgramsOfChannel(int AreaID);

    List<ChannelInfo> getProgramsOfChannelRange(int AreaID,int brandId);

    List<ChannelInfo> getProgramsOfGenre(String AreaName) throws ApiException;

    void deleteProgram(ChannelInfo program);

    boolean deleteProgramList(List<ChannelInfo> programs);

    List<TagInfo> getBrands()throws ApiException;

    List<ChannelInfo> getProgramsOfBrand(int paramString);

    List<ChannelInfo> getProgramsOfBrandRange(int paramString, int paramInt);

    List<ChannelInfo> getProgramsOfCategory(String categoryId) throws ApiException;

    List<GuessingInfo> getCategories() throws ApiException;

    List<ChannelInfo> searchPrograms(String title);

    boolean isChannelLocked(int channelId);

    SystemInit getDeviceInfoByCode(String deviceInfo) throws ApiException;

    ChannelInfo getProgram(int id);

    List<TagInfo> getAllBrands()throws ApiException;

    List<ChannelInfo> getFavoritePrograms();

    List<ChannelInfo> getRecentPrograms();

    /**
     * Callers must handle both an I/O failure and malformed JSON. JsonSyntaxException is unchecked
     * in Gson, so listing it here only documents it.
     */
    List<ChannelInfo> syncPrograms() throws IOException, JsonSyntaxException;

    List<RecommendPlayProgramInfo> getChannelGroups();

    /**
     * Declares no checked exception, unlike most reads in this interface.
     */
    void clearCache();

    void refresh();
}
