/*
 * Wraps the program-related server calls: detail lookup, posting a comment with or without an
 * image, paging through a program's or an episode's weibo posts, and fetching live play info. Each
 * method builds its URL by string replacement on an ApiUrls template, sends it through the shared
 * NetworkRequester, and on status 200 maps the body into an entity. JSON errors are rethrown as
 * ApiException with the localized error_json_resolving text. Three of the four read methods treat
 * status 10001 as an empty result rather than a failure, while getPlayProgramInfo throws on
 * anything but 200. The weibo readers hand the parsed list wrapper to
 * AppPrefs.saveTencentPageInfo.
 */
package com.alraren.control.service.impl;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.alraren.control.ApiUrls;
import com.alraren.control.R;
import com.alraren.control.data.ProgramRepository;
import com.alraren.control.entities.ColumnInfo;
import com.alraren.control.entities.ProgramDetails2;
import com.alraren.control.entities.ProgramWeibo;
import com.alraren.control.entities.ProgramWeiboList;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.http.HttpBaseData;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.NetworkRequester;
import com.alraren.control.util.PreferenceStore;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

public class ProgramDetailsServiceImpl implements ProgramRepository
{
    /**
     * Created once in the constructor and used for every request below.
     */
    private NetworkRequester httpHelper;
    /**
     * Needed for the app uid, the provider id, string resources and AppPrefs writes.
     */
    private Context context;
    public ProgramDetailsServiceImpl(Context context)
    {
        this.context = context;
        httpHelper = new NetworkRequester(context);
    }

    /**
     * {type} is always 1, rid fills {rid}, and the app uid and the stored provider id fill
     * {app_id} and {prov_id}.
     */
    @Override
    public ProgramDetails2 getProgramDetails(int programId,int rid) throws ApiException
    {
        String provId = PreferenceStore.getProviderId(context);
        HttpBaseData httpBaseData = httpHelper.request(ApiUrls.programDetailsUrl.replace("{type}", ""+1).replace("{rid}", ""+rid).replace("{app_id}", ""+ControlUtils.getAppUid(context)).replace("{prov_id}", provId));

        ProgramDetails2 mProgramDetails = null;
        // Status 200 parses a ProgramDetails2, 10001 skips parsing and leaves the result null, and
        // any other status throws with the response attached.
        if (httpBaseData.getCode() == HttpURLConnection.HTTP_OK)
        {
            try
            {
                Type mProgramDetailsType = new TypeToken<ProgramDetails2>()
                {
                }.getType();
                mProgramDetails = (ProgramDetails2) JsonUtils.fromJson(httpBaseData.getData(), mProgramDetailsType);
            }
            catch (JsonSyntaxException e)
            {
                throw new ApiException(context.getResources().getString(R.string.error_json_resolving), e);
            }
        }
        else if (httpBaseData.getCode() != 10001)
        {
            throw new ApiException("ProgramDetailsServiceImpl", "get program Details failed", httpBaseData);
        }
        return mProgramDetails;
    }

    @Override
    public boolean sendComment(String programId,String uid,String content) throws ApiException
    {
        // Any uid that isEmptyString accepts is sent as an empty {uid} in the URL.
        if(ControlUtils.isEmptyString(uid))
        {
            uid = "";
        }
            // The program id, a fixed type of "1" and the comment text travel as name/value
            // parameters, while uid goes into the URL's {uid} slot.
            List<NameValuePair> mNameValuePair = new ArrayList<NameValuePair>();
            mNameValuePair.add(new BasicNameValuePair("pid", programId));
            mNameValuePair.add(new BasicNameValuePair("type", "1"));
            mNameValuePair.add(new BasicNameValuePair("content", content));

            LogUtils.logError("发微博","post send Url weibo:"+ApiUrls.sendCommentUrl+"&uid="+uid+"&pid="+programId+"&type=1&content="+content);
            HttpBaseData httpBaseData = httpHelper.requestWithParams(ApiUrls.sendCommentUrl.replace("{uid}", uid), mNameValuePair);
            LogUtils.logInfo("ProgramDetailsServiceImpl","send code: "+httpBaseData.getCode()+" request Data"+httpBaseData.getData());

            // Every non-200 status throws, so a normal return is always true.
            if (httpBaseData.getCode() != HttpURLConnection.HTTP_OK)
            {
                throw new ApiException("ProgramDetailsServiceImpl", "send Comment", httpBaseData);
            }
        return true;
    }
    
    

    /**
     * Sends the same fields as sendComment, but as a multipart entity with the image file under
     * "weibo_img". Returns true on 200 and throws ApiException on any other status. Returns false
     * only when building a StringBody throws UnsupportedEncodingException.
     */
    @Override
    public boolean sendCommentWithImage(String programId, String uid, String content,String filePath) throws ApiException
    {
        if(ControlUtils.isEmptyString(uid))
        {
            uid = "";
        }
        
            // BROWSER_COMPATIBLE mode writes only the Content-Disposition header of each part, as
            // a browser form upload does.
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // The FileBody only wraps the path; the file is read when the entity is written during
            // the request.
            FileBody flbody = new FileBody(new File(filePath));
            try
            {
                reqEntity.addPart("pid", new StringBody(programId));
                reqEntity.addPart("type", new StringBody("1"));
                // Only the content part names UTF-8 explicitly, so non-ASCII comment text is sent
                // as UTF-8; pid and type use StringBody's default charset.
                reqEntity.addPart("content", new StringBody(content,Charset.forName("UTF-8")));
                reqEntity.addPart("weibo_img", flbody);
                LogUtils.logError("发微博","post Yaokan:"+ApiUrls.sendCommentUrl+"&uid="+uid+"&pid="+programId+"&type=0&content="+content+"filePath:"+filePath);
                HttpBaseData httpBaseData = httpHelper.requestMultipart(ApiUrls.sendCommentUrl.replace("{uid}", uid), reqEntity);

                if (httpBaseData.getCode() != HttpURLConnection.HTTP_OK)
                {
                    throw new ApiException("ProgramDetailsServiceImpl", "send Comment", httpBaseData);
                }
                return true;
            }
            catch (UnsupportedEncodingException e)
            {
                // The failure is only logged, and control falls through to return false.
                LogUtils.logInfo("ProgramDetailsServiceImpl",""+e.getMessage());
            }
        return false;
    }

    @Override
    public List<ProgramWeibo> getProgramWeibos(int programId,String pageNum,String pageSize,int replacementId) throws ApiException
    {
        // a positive replacementId takes the place of programId
        if(replacementId >0)
        {
            programId = replacementId;
        }
        // programId here may already be the replacement id; the page number and page size are
        // passed as the given strings.
        HttpBaseData httpBaseData = httpHelper.request(ApiUrls.programWeiboUrl.replace("{pid}", ""+programId).replace("{page_num}", pageNum).replace("{page_size}",pageSize));
        LogUtils.logInfo("ProgramDetailsServiceImpl",""+httpBaseData.getCode());
        // Starts as an empty list, and every later path either keeps a non-null list or throws, so
        // the method never returns null.
        List<ProgramWeibo> mProgramWeiboList = new ArrayList<ProgramWeibo>();

        ProgramWeiboList weiboList = new ProgramWeiboList();
        // A 200 status parses the body, 10001 returns an empty list, and any other status throws
        // with the response attached.
        if (httpBaseData.getCode() == HttpURLConnection.HTTP_OK)
        {
            try
            {
                Type mProgramWeiboType = new TypeToken<ProgramWeiboList>()
                {
                }.getType();
                weiboList = (ProgramWeiboList) JsonUtils.fromJson(httpBaseData.getData(),mProgramWeiboType);
                if(!ControlUtils.isNull(weiboList))
                {
                    mProgramWeiboList = weiboList.getWeiboList();
                }
                // A null list inside the wrapper is swapped for an empty one and skips the
                // AppPrefs call; otherwise weiboList is passed to saveTencentPageInfo.
                if (mProgramWeiboList == null)
                {
                    mProgramWeiboList = new ArrayList<ProgramWeibo>();
                }
                else
                {
                    AppPrefs.saveTencentPageInfo(context, weiboList);
                }
            }
            catch (JsonSyntaxException e)
            {
                throw new ApiException(context.getResources().getString(R.string.error_json_resolving), e);
            }
        }
        else if (httpBaseData.getCode() != 10001)
        {
            throw new ApiException("ProgramDetailsServiceImpl", "get program Weibo", httpBaseData);
        }
        else
        {
            mProgramWeiboList = new ArrayList<ProgramWeibo>();
        }
        return mProgramWeiboList;
    }
    @Override
    public List<ProgramWeibo> getEpisodeWeibos(String epId,String pageNum,String pageSize) throws ApiException
    {
        // Same return rules as getProgramWeibos, keyed by episode id instead of program id.
        HttpBaseData  httpBaseData = httpHelper.request(ApiUrls.vodProgramWeiboUrl.replace("{ep_id}", ""+epId).replace("{page_num}", pageNum).replace("{page_size}",pageSize));
        LogUtils.logError("网址",""+ApiUrls.vodProgramWeiboUrl.replace("{ep_id}", ""+epId).replace("{page_num}", pageNum).replace("{page_size}",pageSize));
        LogUtils.logInfo("ProgramDetailsServiceImpl",""+httpBaseData.getCode());
        List<ProgramWeibo> mProgramWeiboList = new ArrayList<ProgramWeibo>();

        ProgramWeiboList weiboList = new ProgramWeiboList();
        // epId is used as given; there is no replacement-id step here.
        if (httpBaseData.getCode() == HttpURLConnection.HTTP_OK)
        {
            try
            {
                Type mProgramWeiboType = new TypeToken<ProgramWeiboList>()
                {
                }.getType();
                weiboList = (ProgramWeiboList) JsonUtils.fromJson(httpBaseData.getData(),mProgramWeiboType);
                LogUtils.logInfo("wave",""+weiboList);
                if(!ControlUtils.isNull(weiboList))
                {
                    mProgramWeiboList = weiboList.getWeiboList();
                }
                if (mProgramWeiboList == null)
                {
                    mProgramWeiboList = new ArrayList<ProgramWeibo>();
                }
                else
                {
                    AppPrefs.saveTencentPageInfo(context, weiboList);
                }
            }
            catch (JsonSyntaxException e)
            {
                throw new ApiException(context.getResources().getString(R.string.error_json_resolving), e);
            }
        }
        else if (httpBaseData.getCode() != 10001)
        {
            throw new ApiException("ProgramDetailsServiceImpl", "get program Weibo", httpBaseData);
        }
        else
        {
            mProgramWeiboList = new ArrayList<ProgramWeibo>();
        }
        return mProgramWeiboList;
    }

    /**
     * Fetches live play info for a channel id placed in {lid}. Status 200 yields the parsed
     * ColumnInfo, and any other status, 10001 included, throws.
     */
    public ColumnInfo getPlayProgramInfo(int channelId)
            throws ApiException {
        LogUtils.logError("url",""+ApiUrls.programInfoUrl.replace("{lid}", String.valueOf(channelId)));
        HttpBaseData mHttpBaseData = httpHelper.request(ApiUrls.programInfoUrl.replace("{lid}", String.valueOf(channelId)));
        // On 200, this default is overwritten by whatever the parser returns for the body.
        ColumnInfo mServerPatitionInfo = new ColumnInfo();
        if (HttpURLConnection.HTTP_OK == mHttpBaseData.getCode())
            try {
                // Any exception during parsing, not only JsonSyntaxException, is rethrown as the
                // JSON-resolving ApiException.
                Type mPrograemPartitionServerType = new TypeToken<ColumnInfo>(){}.getType();
                mServerPatitionInfo = (ColumnInfo) JsonUtils.fromJson(mHttpBaseData.getData(), mPrograemPartitionServerType);
            } catch (Exception e) {
                throw new ApiException(context.getResources().getString(
                        R.string.error_json_resolving), e);
            }
        else {
            LogUtils.logError("mHttpBaseData",""+mHttpBaseData);
            throw new ApiException("ProgramDetailsServiceImpl",
                    "playProgramInfo",mHttpBaseData);
        }
        return mServerPatitionInfo;
    }
    
    
}
