package app.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import app.cache.key.b_2;

/**
 * Each override casts the superclass result back to AppRequestOptions, so chained calls keep this
 * type and fail at the call if a different object comes back.
 */
public final class AppRequestOptions extends RequestOptions
{
	@Override
	public BaseRequestOptions apply(BaseRequestOptions options)
	{
		return (AppRequestOptions) super.apply(options);
	}
	
	@Override
	public BaseRequestOptions b()
	{
		return (AppRequestOptions) super.b();
	}
	
	@Override
	public BaseRequestOptions c_4()
	{
		return (AppRequestOptions) super.c_4();
	}
	
	@Override
	public Object clone()
	{
		return (AppRequestOptions) super.c_4();
	}
	
	@Override
	public BaseRequestOptions decode(Class cls)
	{
		return (AppRequestOptions) super.decode(cls);
	}
	
	@Override
	public BaseRequestOptions diskCacheStrategy(DiskCacheStrategy strategy)
	{
		return (AppRequestOptions) super.diskCacheStrategy(strategy);
	}
	
	@Override
	public BaseRequestOptions g()
	{
		E = true;
		return this;
	}
	
	@Override
	public BaseRequestOptions override(int width, int height)
	{
		return (AppRequestOptions) super.override(width, height);
	}
	
	@Override
	public BaseRequestOptions priority(Priority priority)
	{
		return (AppRequestOptions) super.priority(priority);
	}
	
	@Override
	public BaseRequestOptions k(b_2 key)
	{
		return (AppRequestOptions) super.k(key);
	}
	
	@Override
	public BaseRequestOptions l()
	{
		return (AppRequestOptions) super.l();
	}
	
	@Override
	public BaseRequestOptions o()
	{
		return (AppRequestOptions) super.o();
	}
	
	/**
	 * Unlike apply, this is declared to return AppRequestOptions, so AppRequestManager.p can use
	 * the result without another cast.
	 */
	public final AppRequestOptions applyOptions(RequestOptions options)
	{
		return (AppRequestOptions) super.apply(options);
	}
}
