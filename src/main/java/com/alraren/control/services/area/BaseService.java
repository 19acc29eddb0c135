/*
 * Base for the area services, keeping the Context passed to the protected constructor.
 */
package com.alraren.control.services.area;

import android.content.Context;

public class BaseService {
	protected Context context;
	protected BaseService(Context context){
		this.context = context;
	}
}
