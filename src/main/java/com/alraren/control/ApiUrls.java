/*
 * Holds the server endpoint templates as mutable static strings and lets the app repoint them at
 * another host at run time. Each template is assembled once, at class initialization, by joining
 * the scheme, the host field and a path whose query placeholders sit in braces; nothing in this
 * class fills those placeholders. updateHost reads a stored host from AppPrefs and passes it to
 * setHost. setHost rewrites the old host text inside each template by string replacement and only
 * then records the new host, so the host field names the text that the rewritten templates
 * currently contain.
 */
package com.alraren.control;

import android.content.Context;

import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.util.AppPrefs;

/**
 * Urls头
 */
public class ApiUrls {
  
    /**
     * Anchor text for every template below except siteUrl. Assigning it directly changes no
     * template, since they were already concatenated; setHost relies on this field holding the
     * host currently embedded in them.
     */
    public static String host ="api.tvremote.example";
	/**
	 * Prefix shared by most templates. The others copied its text at initialization, so rewriting
	 * baseUrl later does not reach them, which is why setHost lists each field on its own.
	 */
	public static String baseUrl = "http://"+host+"/mob/l.php";
	public static String mobileUrl = "http://"+host+"/mobile.php";//手机接口
	/**
	 * Tokens such as {channelid} and {pdate} stay literal here; whoever builds a request must
	 * replace each one, braces included.
	 */
	public static String epgListUrl = baseUrl + "?m=live&c=epg_list&cid={channelid}&pdate={pdate}";// 节目单URL（根据频道id）
	public static String programInfoUrl = baseUrl + "?m=live&c=pgm_info&lid={lid}";//节目单URL(根据List id,必须获取频道list后才能查询该接口)
	/**
	 * pn carries the page and ps the page size, the same pair used by the comment, weibo, article
	 * and vod listing templates.
	 */
	public static String allChannelsUrl = baseUrl + "?m=live&c=all&pn={page}&ps={pageSize}";// 分页查询所有频道列表
	public static String defaultEpgUrl = baseUrl + "?m=live&c=default&pdate={pdate}&prov_id={prov_id}";// 查询某一天所有频道节目信息列表
	public static String providerListUrl = baseUrl + "?m=live&c=provider_list&area_name={area_name}&vtype={vtype}";
	public static String channelInfoUrl = baseUrl + "?m=live&c=channel_info";// 通过名称查询频道信息
	public static String areaListUrl = baseUrl + "?m=live&c=area_list&aid={area_id}";// 通过地区名称查询所有频道号和台标地址
	public static String programDetailsUrl = baseUrl + "?m=live&c=pgm_details&type={type}&rid={rid}&prov_id={prov_id}&appid={app_id}";// 节目详细介绍URL
	public static String loginUrl = baseUrl + "?m=live&c=login&user={username}&pwd={password}&appid={appid}";//登陆
	public static String registerUrl = baseUrl + "?m=live&c=register&user={username}&pwd={password}&appid={appid}" ;//注册
	public static String sendCommentUrl = baseUrl + "?m=live&c=send_comment&uid={uid}";//发送评论
	public static String commentListUrl = baseUrl + "?m=live&c=comment_list&pid={program_id}&pn={page_num}&ps={page_size}";//获取评论列表
	public static String programWeiboUrl = baseUrl + "?m=live&c=pgm_weibo&pid={pid}&pn={page_num}&ps={page_size}";//获取节目微博
	public static String vodProgramWeiboUrl = baseUrl + "?m=vod&c=pgm_weibo&ep_id={ep_id}&pn={page_num}&ps={page_size}";//获取点播节目微博
	public static String articleListUrl = baseUrl + "?m=live&c=article_list&epg_id={epg_id}&pn={page_no}&ps={page_size}&lanmu_id={lanmu_id}";
	public static String vodArticleListUrl = baseUrl + "?m=vod&c=article_list&ep_id={ep_id}&pn={page_no}&ps={page_size}";
	public static String advertisingUrl = baseUrl + "?m=live&c=advertising&epg_id={epg_id}&cid={cid}&twidth={width}&type=android";//获取广告接口
	public static String articleDetailsUrl = baseUrl + "?m=live&c=article_details&cid={article_id}";//根据article list id获取新闻详情
	public static String isExistsUrl = baseUrl + "?m=live&c=isexists&type={type}&user={user}";//验证第三方登陆
	public static String bindingUrl = baseUrl + "?m=live&c=binding&uid={uid}";//绑定功能
	public static String categoryListUrl = baseUrl + "?m=live&c=category_list";//频道分类列表
	public static String categoryTypeUrl = baseUrl + "?m=live&c=category_type&category={category}&area_id={areaId}";//某类别下频道
	public static String searchChannelUrl = baseUrl + "?m=live&c=search_channel";//频道搜索
	public static String unbindingUrl = baseUrl + "?m=live&c=unbinding&type={type}&uid={uid}";//解除绑定
	public static String controlUrl = baseUrl + "?m=live&c=control&uid={cookid}";//遥控器
	public static String updateControlUrl = baseUrl + "?m=live&c=update_control&uid={cookid}";//上传遥控器
	public static String areaCategoryTypeUrl = baseUrl + "?m=live&c=category_type&area_id={area_id}";
	public static String areaControlUrl = baseUrl + "?m=live&c=area_control&area_id={area_id}";
	public static String areaControlFilterUrl = baseUrl + "?m=live&c=area_control&area_id={area_id}&prov_id={prov_id}&rc_type={rc_type}&default={default}&dev_type={dev_type}&filter={filter}";
	public static String areaFnameUrl=baseUrl+"?m=live&c=area_fname&area_id={area_id}&fname={fname}&rc_type={rc_type}&dev_type={dev_type}&filter={filter}";
	public static String rcCommandUrl=baseUrl+"?m=live&c=get_rc_command&area_id={area_id}";
	public static String remoteDetailsUrl=baseUrl+"?m=live&c=remote_details&rid={rc_id}&dev_type={dev_type}";
	public static String fnameListUrl=baseUrl+"?m=live&c=fname_list&rc_type={rc_type}&dev_type={dev_type}";
	public static String initUrl=baseUrl+"?m=live&c=init&appid={appid}";//首次调用接口
	public static String userInfoUrl=baseUrl+"?m=live&c=user_info&uid={uid}&appid={appid}";//用户感兴趣内容信息
	public static String updateUserInfoUrl=baseUrl+"?m=live&c=update_userinfo&uid={cookid}&appid={appid}";//用户感兴趣内容更新
	public static String homePicUrl=baseUrl+"?m=live&c=home_pic&ctype={terminal_type}&ps={size}&appid={appid}&area_id={area_id}";//编辑推荐图片接口
	public static String lanmuCatsUrl=baseUrl+"?m=live&c=lanmu_cats";//频道栏目列表接口
	public static String guessConfigUrl=baseUrl+"?m=live&c=guess_config&cid={cid}&form={form}&aid={aid}&prov_id={prov_id}";//获取猜你喜欢的频道接口
	public static String regAgreementUrl=baseUrl+"?m=live&c=reg_agr";//注册协议接口
	public static String currPlayProgramUrl=baseUrl+"?m=live&c=curr_play_pgm&cid={cid}"; //获取当前播放的节目
	public static String recLanmuUrl=baseUrl+"?m=live&c=rec_lanmu&appid={appid}";
	/**
	 * Built from recLanmuUrl's text at initialization, so it holds its own copy of the host and
	 * setHost must rewrite it separately from recLanmuUrl.
	 */
	public static String recLanmuProvUrl=recLanmuUrl+"&aid={aid}&prov_id={prov_id}";
	public static String programInfoLiveUrl = baseUrl + "?m=live&c=pgm_info&lid={lid}";
	public static String vodProgramDetailsUrl = baseUrl + "?m=vod&c=pgm_details&ep_id={ep_id}";// 节目详细介绍URL
	public static String vodPagingUrl = baseUrl + "?m=vod&c=paging&ep_id={epgId}&pnum={num}&pn={page}&ps={pageSize}";// 点播剧集URL
	public static String vodTypesUrl = baseUrl + "?m=vod&c=types";// 点播首页分类接口
	public static String vodHotProgramsUrl = baseUrl + "?m=vod&c=hot_pgm&hot={hot}&itype={imgType}&cat_id={catId}&tag_id={tagId}&pn={page}&ps={pagesize}";// 点播首页大家正在看、最近更新接口
	public static String vodSearchUrl = baseUrl + "?m=vod&c=search_pgm&itype={imgType}&keyword={keyword}&pn={page}&ps={pageSize}"; // 点播节目搜索接口
	public static String beRcTypeUrl=baseUrl+"?m=live&c=be_rc_type";

	public static String vodPlayUrl = baseUrl + "?m=vod&c=play_url&purl={url}?src=frbdaldjunest&vid={vid}&type={type}";//点播节目播放URL
	
	/**
	 * Uses a different host name from the host field, and setHost does not touch it, so it keeps
	 * this address after any host change.
	 */
	public static String siteUrl="http://www.tvremote.example/";
	public static String rootUrl="http://"+host+"/";
	public static String appInfoUrl=baseUrl+"?m=live&c=appinfo&appid={appid}";
	public static String helpUrl=baseUrl+"?m=help&p={p}&v={v}&t={t}";//帮助接口
	public static String interactLgmUrl=mobileUrl+"?mod=interact&code=lgm&appid={appid}&vid={vid}&aid={aid}&prov_id={prov_id}&uid={uid}";//获取标签接口
	/**
	 * The appid placeholder follows the letter d directly in the path, with no query string.
	 */
	public static String appDownloadUrl= "http://"+host+"/d{appid}";
	public static String photoListUrl="http://"+host+"/mobile.php?mod=photo&code=list_photo&app_id={app_id}";//图片新闻
	/**
	 * Built from host rather than baseUrl and with a different script path, so only its host part
	 * follows setHost.
	 */
	public static String starAnchorUrl="http://"+host+"/mob2015/l.php?m=live&c=star_anchor&appid={app_id}";//明星主播
	public static String uploadProgramUrl=baseUrl+"?m=live&c=upload_pgm&uid={uid}&file_name={file_name}";//上传节目单
	public static String myUgcUrl=baseUrl+"?m=live&c=my_ugc&appid={appid}&uid={uid}";//我的上传
	public static String ugcLanmuUrl=baseUrl+"?m=live&c=ugc_lanmu&appid={appid}";//视频上传栏目接口
	public static String countCapacityUrl = baseUrl + "?m=live&c=count_capa&v={version}&old_version={old_version}&channel={channel}&app={app}";// 统计接口
	public static String uploadActionsUrl = baseUrl + "?m=live&c=upload_actions&appid={appid}";// 统计接口
	public static String listInteractUrl = baseUrl + "?m=live&c=list_interact&appid={appid}";// 互动列表接口
	public static String interactNrtgUrl=mobileUrl+"?mod=interact&code=nrtg&proj_id={proj_id}&appid={appid}";// 说说详情
	
	
	
	/**
	 * 动态修改host（使所有接口指向修改后的host）
	 * @param ctx
	 */
	public static void updateHost(Context ctx){
		// Stored host override; it is applied only when isEmptyString reports it as not empty and
		// it differs from the current host.
		String urlMd = AppPrefs.getUrlMd(ctx);
		
		if (!ControlUtils.isEmptyString(urlMd) && !urlMd.equals(host)) {
			setHost(urlMd);
		}else {
			// Passing the current host replaces it with itself, so every template stays as it is;
			// a second call with the same stored value lands here once host already equals it, and
			// changes nothing.
			setHost(host);
		}
	}
	
	/**
	 * The parameter shadows the field: ApiUrls.host is the old text to look for, and host is the
	 * new text. Each replace swaps every occurrence of the old text in that template, including
	 * any that appears in the query. A URL field that is added above but left out of this list
	 * keeps the old host after a change.
	 */
	private static void setHost(String host) {
		mobileUrl=mobileUrl.replace(ApiUrls.host, host);
		programInfoUrl=programInfoUrl.replace(ApiUrls.host, host);
		helpUrl=helpUrl.replace(ApiUrls.host, host);
		starAnchorUrl=starAnchorUrl.replace(ApiUrls.host, host);
		epgListUrl=epgListUrl.replace(ApiUrls.host, host);
		allChannelsUrl=allChannelsUrl.replace(ApiUrls.host, host);
		defaultEpgUrl=defaultEpgUrl.replace(ApiUrls.host, host);
		channelInfoUrl=channelInfoUrl.replace(ApiUrls.host, host);
		areaListUrl=areaListUrl.replace(ApiUrls.host, host);
		programDetailsUrl=programDetailsUrl.replace(ApiUrls.host, host);
		loginUrl=loginUrl.replace(ApiUrls.host, host);
		registerUrl=registerUrl.replace(ApiUrls.host, host);
		sendCommentUrl=sendCommentUrl.replace(ApiUrls.host, host);
		commentListUrl=commentListUrl.replace(ApiUrls.host, host);
		programWeiboUrl=programWeiboUrl.replace(ApiUrls.host, host);
		articleListUrl=articleListUrl.replace(ApiUrls.host, host);
		articleDetailsUrl=articleDetailsUrl.replace(ApiUrls.host, host);
		isExistsUrl=isExistsUrl.replace(ApiUrls.host, host);
		bindingUrl=bindingUrl.replace(ApiUrls.host, host);
		categoryListUrl=categoryListUrl.replace(ApiUrls.host, host);
		categoryTypeUrl=categoryTypeUrl.replace(ApiUrls.host, host);
		searchChannelUrl=searchChannelUrl.replace(ApiUrls.host, host);
		unbindingUrl=unbindingUrl.replace(ApiUrls.host, host);
		controlUrl=controlUrl.replace(ApiUrls.host, host);
		updateControlUrl=updateControlUrl.replace(ApiUrls.host, host);
		areaCategoryTypeUrl=areaCategoryTypeUrl.replace(ApiUrls.host, host);
		areaControlUrl=areaControlUrl.replace(ApiUrls.host, host);
		areaControlFilterUrl=areaControlFilterUrl.replace(ApiUrls.host, host);
		rcCommandUrl=rcCommandUrl.replace(ApiUrls.host, host);
		remoteDetailsUrl=remoteDetailsUrl.replace(ApiUrls.host, host);
		initUrl=initUrl.replace(ApiUrls.host, host);
		userInfoUrl=userInfoUrl.replace(ApiUrls.host, host);
		updateUserInfoUrl=updateUserInfoUrl.replace(ApiUrls.host, host);
		homePicUrl=homePicUrl.replace(ApiUrls.host, host);
		lanmuCatsUrl=lanmuCatsUrl.replace(ApiUrls.host, host);
		guessConfigUrl=guessConfigUrl.replace(ApiUrls.host, host);
		regAgreementUrl=regAgreementUrl.replace(ApiUrls.host, host);
		currPlayProgramUrl=currPlayProgramUrl.replace(ApiUrls.host, host);
		recLanmuUrl=recLanmuUrl.replace(ApiUrls.host, host);
		programInfoLiveUrl = programInfoLiveUrl.replace(ApiUrls.host, host);
		// baseUrl is rewritten like the rest but only affects later direct reads of it; the
		// templates built from it are rewritten one by one in this method.
		baseUrl = baseUrl.replace(ApiUrls.host, host);
		rootUrl = rootUrl.replace(ApiUrls.host, host);
		vodTypesUrl = vodTypesUrl.replace(ApiUrls.host, host);
		vodHotProgramsUrl = vodHotProgramsUrl.replace(ApiUrls.host, host);
		vodSearchUrl = vodSearchUrl.replace(ApiUrls.host, host);
		vodProgramDetailsUrl = vodProgramDetailsUrl.replace(ApiUrls.host, host);
		vodPagingUrl = vodPagingUrl.replace(ApiUrls.host, host);
		beRcTypeUrl=beRcTypeUrl.replace(ApiUrls.host, host);
		vodPlayUrl = vodPlayUrl.replace(ApiUrls.host, host);
		recLanmuProvUrl = recLanmuProvUrl.replace(ApiUrls.host, host);
		fnameListUrl=fnameListUrl.replace(ApiUrls.host, host);
		areaFnameUrl=areaFnameUrl.replace(ApiUrls.host, host);
		vodArticleListUrl = vodArticleListUrl.replace(ApiUrls.host, host);
		advertisingUrl = advertisingUrl.replace(ApiUrls.host, host);
		providerListUrl = providerListUrl.replace(ApiUrls.host, host);

		vodProgramWeiboUrl = vodProgramWeiboUrl.replace(ApiUrls.host, host);
		appInfoUrl = appInfoUrl.replace(ApiUrls.host, host);
		interactLgmUrl = interactLgmUrl.replace(ApiUrls.host, host);
		appDownloadUrl = appDownloadUrl.replace(ApiUrls.host, host);
		photoListUrl = photoListUrl.replace(ApiUrls.host, host);
		uploadProgramUrl=uploadProgramUrl.replace(ApiUrls.host, host);
		myUgcUrl=myUgcUrl.replace(ApiUrls.host, host);
		ugcLanmuUrl=ugcLanmuUrl.replace(ApiUrls.host, host);
		// These four use replaceAll, which reads the old host as a regular expression pattern and
		// the new host as a replacement string, unlike replace above.
		countCapacityUrl = countCapacityUrl.replaceAll(ApiUrls.host, host);
		uploadActionsUrl = uploadActionsUrl.replaceAll(ApiUrls.host, host);
		listInteractUrl = listInteractUrl.replaceAll(ApiUrls.host, host);
		interactNrtgUrl = interactNrtgUrl.replaceAll(ApiUrls.host, host);
		// Must come last: every replacement above looks up the old host through this field, so
		// assigning it earlier would make the remaining replacements search for the new host and
		// leave those templates unchanged.
		ApiUrls.host=host;
	}
}
