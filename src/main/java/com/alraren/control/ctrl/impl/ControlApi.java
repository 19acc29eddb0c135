/*
 * Declares the requests the app makes to the remote-control server: device and connection types,
 * brands, lists of remotes, single remote details, page module settings, update info and ads.
 * Every call is declared to throw ApiException, and each result is a model object from the
 * ctrl.model package or a list or map of them.
 */
package com.alraren.control.ctrl.impl;

import com.alraren.control.ctrl.model.Ads;
import com.alraren.control.ctrl.model.AllConType;
import com.alraren.control.ctrl.model.AllDeviceType;
import com.alraren.control.ctrl.model.Brandname;
import com.alraren.control.ctrl.model.BrandnameRemoteControl;
import com.alraren.control.ctrl.model.ModelParams;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.update.UpdateInfo;

import java.util.HashMap;
import java.util.List;

/**
 * ControlApiClient implements these methods with blocking HTTP posts. Each method holds its
 * calling thread until the server's reply has been stored and parsed.
 */
public interface ControlApi {

    //获取所有的类型信息
    AllDeviceType getAllDeviceType() throws ApiException;

    //获取品牌
   Brandname getBrandname(String deviceType) throws ApiException;

    //品牌遥控器
    BrandnameRemoteControl getRemoteControlsByArea(int bid,String rcType,int version,int zipFlag)throws ApiException;

    //码库Id获取遥控器
    BrandnameRemoteControl getRemoteControlsByOsm(int bid,String rcType,int version,int zipFlag)throws ApiException;

    //rid详情
    RemoteControl getRemoteControl(String rid,int zipFlag)throws ApiException;

    //获取最新的的配置状态信息
    HashMap<String, List<ModelParams>> getModelParams(String appid,String enterid)throws ApiException;

    //获取所有的连接类型信息
    AllConType getAllConType()throws ApiException;

    /**
     * 获取码库Id遥控器信息
     */
    public List<RemoteControl> getCodeRemoteControls(String cid,int zipFlag)throws ApiException;

    /**
     * 检查升级信息
     */
    public UpdateInfo getUpdateInfo() throws ApiException;

    /**
     * 广告信息获取
     */
    public HashMap<String, List<Ads>> getAds(String localPos)throws ApiException;

}
