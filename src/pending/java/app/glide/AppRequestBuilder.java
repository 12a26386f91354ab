package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import g0.a_2;
import app.cache.key.b_2;

/**
 * RequestBuilder subclass created by AppRequestManager; each override casts the superclass result
 * to AppRequestBuilder so a chain of calls keeps this type.
 */
public final class AppRequestBuilder extends RequestBuilder
{
	public AppRequestBuilder(Glide glide, RequestManager requestManager, Context context)
	{
		super(glide, requestManager, context);
	}
	
	@Override
	public BaseRequestOptions apply(BaseRequestOptions options)
	{
		// apply goes through q_3 rather than super.apply, so both entry points share one path.
		return (AppRequestBuilder) super.q_3(options);
	}
	
	@Override
	public BaseRequestOptions c_4()
	{
		return (AppRequestBuilder) super.s_3();
	}
	
	@Override
	public Object clone()
	{
		return (AppRequestBuilder) super.s_3();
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
	public BaseRequestOptions g()
	{
		E = true;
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
	public BaseRequestOptions k(b_2 key)
	{
		return (AppRequestBuilder) super.k(key);
	}
	
	@Override
	public BaseRequestOptions l()
	{
		return (AppRequestBuilder) super.l();
	}
	
	@Override
	public BaseRequestOptions o()
	{
		return (AppRequestBuilder) super.o();
	}
	
	@Override
	public RequestBuilder p(RequestListener listener)
	{
		return (AppRequestBuilder) super.p(listener);
	}
	
	@Override
	public RequestBuilder q_3(BaseRequestOptions options)
	{
		return (AppRequestBuilder) super.q_3(options);
	}
	
	@Override
	public RequestBuilder s_3()
	{
		return (AppRequestBuilder) super.s_3();
	}
	
	@Override
	public RequestBuilder u(a_2 model)
	{
		// Both loaders hand the model to w, and the cast requires w to return an
		// AppRequestBuilder.
		return (AppRequestBuilder) w(model);
	}
	
	@Override
	public RequestBuilder load(String s)
	{
		return (AppRequestBuilder) w(s);
	}
}
