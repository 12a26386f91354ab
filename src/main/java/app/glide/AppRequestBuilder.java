/*
 * Glide RequestBuilder subclass whose overrides call the superclass method and cast the result
 * back to AppRequestBuilder, so chained option, listener and load calls keep this type. The casts
 * rely on the superclass returning either this builder or a clone of it. lock is the exception: it
 * returns this directly after locking. cloneOptions and cloneRequest are extra names for clone,
 * and applyOptions is one for apply. AppRequestManager creates these builders from its as method.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public final class AppRequestBuilder extends RequestBuilder
{
	/**
	 * Arguments go straight to Glide's RequestBuilder constructor.
	 */
	public AppRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context)
	{
		super(glide, requestManager, transcodeClass, context);
	}
	
	@Override
	public RequestBuilder apply(BaseRequestOptions options)
	{
		return (AppRequestBuilder) super.apply(options);
	}
	
	public BaseRequestOptions cloneOptions()
	{
		// Same result as clone, but declared as BaseRequestOptions.
		return (AppRequestBuilder) super.clone();
	}
	
	@Override
	public RequestBuilder clone()
	{
		return (AppRequestBuilder) super.clone();
	}
	
	@Override
	public BaseRequestOptions decode(Class cls)
	{
		return (AppRequestBuilder) super.decode(cls);
	}
	
	@Override
	public BaseRequestOptions diskCacheStrategy(DiskCacheStrategy strategy)
	{
		return (AppRequestBuilder) super.diskCacheStrategy(strategy);
	}
	
	@Override
	public BaseRequestOptions lock()
	{
		// Returns this directly, so the caller gets the same instance that was locked.
		super.lock();
		return this;
	}
	
	@Override
	public BaseRequestOptions override(int width, int height)
	{
		return (AppRequestBuilder) super.override(width, height);
	}
	
	@Override
	public BaseRequestOptions priority(Priority priority)
	{
		return (AppRequestBuilder) super.priority(priority);
	}
	
	@Override
	public BaseRequestOptions signature(Key key)
	{
		return (AppRequestBuilder) super.signature(key);
	}
	
	@Override
	public BaseRequestOptions optionalCenterCrop()
	{
		return (AppRequestBuilder) super.optionalCenterCrop();
	}
	
	@Override
	public BaseRequestOptions optionalFitCenter()
	{
		return (AppRequestBuilder) super.optionalFitCenter();
	}
	
	@Override
	public RequestBuilder listener(RequestListener listener)
	{
		return (AppRequestBuilder) super.listener(listener);
	}
	
	public RequestBuilder applyOptions(BaseRequestOptions options)
	{
		return (AppRequestBuilder) super.apply(options);
	}
	
	public RequestBuilder cloneRequest()
	{
		return (AppRequestBuilder) super.clone();
	}
	
	@Override
	public RequestBuilder load(Object model)
	{
		return (AppRequestBuilder) super.load(model);
	}
	
	@Override
	public RequestBuilder load(String s)
	{
		return (AppRequestBuilder) super.load(s);
	}
}
