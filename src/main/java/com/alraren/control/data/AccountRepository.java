/*
 * Lists the account calls the app makes to its server. Sign-in and sign-up give back the user; the
 * other calls fetch the agreement text and the startup images, and report the install. Each call
 * reports failure by throwing ApiException.
 */
package com.alraren.control.data;

import com.alraren.control.entities.ProgramImage;
import com.alraren.control.entities.UserInfo2;
import com.alraren.control.sys.exception.ApiException;

import java.util.List;

/**
 * 账号相关的服务：登录、注册、注册协议、启动画面图片和安装统计
 */
public interface AccountRepository {

	UserInfo2 login(String username, String password) throws ApiException;

	List<ProgramImage> getStartupImages(String size, String terminalType) throws ApiException;

	UserInfo2 register(String username, String password) throws ApiException;

	String getRegisterAgreement() throws ApiException;

	void reportInstall() throws ApiException;
}
