/*
 * Glide RequestOptions subclass whose option methods call the superclass and cast the result back,
 * keeping chains typed as AppRequestOptions. lock returns this directly, and cloneOptions repeats
 * clone. AppRequestManager wraps its default options in this class.
 */
package app.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.Key;

public final class AppRequestOptions extends RequestOptions
{
	/**
	 * The cast holds because the superclass returns this object or a clone of it, and cloning
	 * keeps the runtime class.
	 */
	@Override
	public RequestOptions apply(BaseRequestOptions options)
	{
		return (AppRequestOptions) super.apply(options);
	}
	
	@Override
	public RequestOptions autoClone()
	{
		return (AppRequestOptions) super.autoClone();
	}
	
	public RequestOptions cloneOptions()
	{
		return (AppRequestOptions) super.clone();
	}
	
	@Override
	public RequestOptions clone()
	{
		return (AppRequestOptions) super.clone();
	}
	
	@Override
	public RequestOptions decode(Class cls)
	{
		return (AppRequestOptions) super.decode(cls);
	}
	
	@Override
	public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy)
	{
		return (AppRequestOptions) super.diskCacheStrategy(strategy);
	}
	
	@Override
	public RequestOptions lock()
	{
		// Returns the same object after locking instead of casting the superclass result.
		super.lock();
		return this;
	}
	
	@Override
	public RequestOptions override(int width, int height)
	{
		return (AppRequestOptions) super.override(width, height);
	}
	
	@Override
	public RequestOptions priority(Priority priority)
	{
		return (AppRequestOptions) super.priority(priority);
	}
	
	@Override
	public RequestOptions signature(Key key)
	{
		return (AppRequestOptions) super.signature(key);
	}
	
	@Override
	public RequestOptions optionalCenterCrop()
	{
		return (AppRequestOptions) super.optionalCenterCrop();
	}
	
	@Override
	public RequestOptions optionalFitCenter()
	{
		return (AppRequestOptions) super.optionalFitCenter();
	}
	
	/**
	 * Unlike apply, this is declared to return AppRequestOptions, so
	 * AppRequestManager.setRequestOptions can use the result without another cast.
	 */
	public final AppRequestOptions applyOptions(RequestOptions options)
	{
		return (AppRequestOptions) super.apply(options);
	}
}
