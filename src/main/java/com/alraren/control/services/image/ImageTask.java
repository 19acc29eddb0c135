/*
 * Base Runnable for image jobs, holding the URL that subclasses read in run().
 */
package com.alraren.control.services.image;

/**
 * 图片loading task
 */
public abstract class ImageTask implements Runnable {
	protected String url;
	
	public ImageTask(String url) {this.url = url;}
}
