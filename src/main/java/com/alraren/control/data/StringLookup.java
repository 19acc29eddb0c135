/*
 * Declares one lookup that maps a code string to a string.
 */
package com.alraren.control.data;

import com.alraren.control.sys.exception.ApiException;

public interface StringLookup {
    String lookupString(String code) throws ApiException;
}
