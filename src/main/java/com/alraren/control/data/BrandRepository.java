package com.alraren.control.data;

import com.alraren.control.entities.ApiResponse;
import com.alraren.control.entities.StringPair;
import com.alraren.control.entities.UserEntryInfo;
import com.alraren.control.sys.exception.ApiException;

/**
 * Every method declares ApiException, so each call site must catch or propagate it.
 */
public interface BrandRepository {

    int insertCode(StringPair paramStringPair) throws ApiException;

    int insertBrand(String paramString1, String paramString2, String paramString3) throws ApiException;

    /**
     * Takes one more argument than insertBrand, btnVolUp.
     */
    int insertBrandExact(String roomId, String brandId, String brandName, String btnVolUp) throws ApiException;

    ApiResponse getStatus(String classID, UserEntryInfo channelData) throws ApiException;

    UserEntryInfo getRequest(String classID) throws ApiException;

    int countBrand(String equIdx) throws ApiException;
}
