/*
 * Declares user requests. Two of them return UserInfo2 from two string arguments, one returns
 * text, one returns a list of ProgramImage records, and one resets. Any of them may throw
 * ApiException.
 */
package com.alraren.control.data;

import com.alraren.control.entities.ProgramImage;
import com.alraren.control.entities.UserInfo2;
import com.alraren.control.sys.exception.ApiException;

import java.util.List;

public interface UserRepository {

    UserInfo2 requestUser(String first, String second) throws ApiException;

    String requestText() throws ApiException;

    UserInfo2 requestUserAlternate(String first, String second) throws ApiException;

    void reset() throws ApiException;

    List<ProgramImage> listRecords(String first, String second) throws ApiException;
}
