/*
 * Declares the channel and column data contract: reading categories, operators, channels and
 * recommendations, changing per-channel flags such as hidden and love, and saving or restoring
 * channel lists. Methods that declare ApiException can fail that way. loadDefaultChannels instead
 * declares IOException and Gson's JsonSyntaxException, so callers must handle both read failures
 * and malformed JSON. The other methods declare no checked exception.
 */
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

public interface ControlRepository {

    int toggleChannelHidden(ChannelInfo channel);

    /**
     * Adds the love tag to the channel's link row when love is true, removes it when false.
     */
    int setChannelLove(ChannelInfo channel, boolean love);

    List<ChannelCategory> getChannelCategories() throws ApiException;

    List<Operators> getOperators(int areaId) throws ApiException;

    List<ChannelInfo> getCategoryChannels(int categoryId,int areaId)throws ApiException;

    List<ChannelInfo> getChannelsByCategory(int unused,int allType,int categoryId);

    List<ChannelInfo> getAllChannels(int unused, int unused2,String unused3);

    List<RecommendPlayProgramInfo> getColumnRecommendsById(int id, boolean byTag);

    List<ChannelInfo> fetchChannels(String date) throws ApiException;

    List<RecommendPlayProgramInfo> getColumnRecommendsByName(String name,boolean byTag);

    void saveProgramList(List<ChannelInfo> programList);

    void markNoEpg(String[] channelIds);

    SystemInit fetchSystemInit()throws ApiException;

    List<ChannelInfo> getChannelsByPlayCat(int catId);

    List<ChannelInfo> getChannelsByType(int type,int category);

    /**
     * Takes channel ids joined in one String, while getChannel takes a single int id.
     */
    List<ChannelInfo> fetchChannelPrograms(String channelIds) throws ApiException;

    void addToRecent(ChannelInfo channel);

    /**
     * Reports the outcome of a restore as a boolean, whereas saveProgramList returns nothing.
     */
    boolean restoreChannels(List<ChannelInfo> channels);

    List<TagInfo> getColumnCategories()throws ApiException;

    List<ChannelInfo> getChannelsBySort(int label);

    List<ChannelInfo> getChannelsByLabel(int unused, int label);

    List<ChannelInfo> searchChannels(String keyword) throws ApiException;

    List<GuessingInfo> getGuessings() throws ApiException;

    /**
     * The time is passed as a String, so its format must match what the implementation compares
     * against.
     */
    List<ChannelInfo> getChannelsNeedUpdate(String time);

    boolean hasChannelsOfType(int type);

    SystemInit fetchAppInfo(String appId) throws ApiException;

    ChannelInfo getChannel(int channelId);

    List<TagInfo> getVodTypes()throws ApiException;

    List<ChannelInfo> getCustomizedChannels();

    List<ChannelInfo> getChannelsByNumber();

    List<ChannelInfo> loadDefaultChannels() throws IOException, JsonSyntaxException;

    /**
     * Takes no arguments, unlike the by-id and by-name variants, which also take a byTag flag.
     * refreshColumnRecommends and clearColumnRecommends below return nothing, so results are only
     * read back through this method.
     */
    List<RecommendPlayProgramInfo> getColumnRecommends();

    void refreshColumnRecommends();

    void clearColumnRecommends();
}
