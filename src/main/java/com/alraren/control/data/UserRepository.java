package com.alraren.control.data;

import com.alraren.control.entities.UserRecord;
import com.alraren.control.entities.UserResult;
import com.alraren.control.sys.exception.ApiException;

import java.util.List;

/**
 * All methods, including reset, declare ApiException.
 */
public interface UserRepository {

    UserResult requestUser(String first, String second) throws ApiException;

    String requestText() throws ApiException;

    /**
     * Has the same parameter list as requestUser.
     */
    UserResult requestUserAlternate(String first, String second) throws ApiException;

    void reset() throws ApiException;

    List<UserRecord> listRecords(String first, String second) throws ApiException;
}
