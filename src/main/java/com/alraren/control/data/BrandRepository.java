/*
 * Declares account operations: storing a code from a StringPair, checking a code for a username
 * and phone, changing a password given that same code, reading or updating user info, and
 * verifying a username. Every method may throw ApiException.
 */
package com.alraren.control.data;

import com.alraren.control.entities.ApiResponse;
import com.alraren.control.entities.StringPair;
import com.alraren.control.entities.UserEntryInfo;
import com.alraren.control.sys.exception.ApiException;

public interface BrandRepository {

    int insertCode(StringPair paramStringPair) throws ApiException;

    int checkCode(String username, String phone, String code) throws ApiException;

    /**
     * Takes one more argument than checkCode, password.
     */
    int updatePassword(String username, String phone, String code, String password) throws ApiException;

    ApiResponse updateUserInfo(String cookId, UserEntryInfo userInfo) throws ApiException;

    UserEntryInfo getUserInfo(String uid) throws ApiException;

    int verifyUser(String username) throws ApiException;
}
