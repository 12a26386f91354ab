package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import r0.f_2;
import r0.l_2;

public final class AppRequestManager extends RequestManager
{
	public AppRequestManager(Glide glide, f_2 lifecycle, l_2 treeNode, Context context)
	{
		super(glide, lifecycle, treeNode, context);
	}
	
	@Override
	public RequestBuilder c()
	{
		// Every request chain from this manager starts as an AppRequestBuilder.
		return new AppRequestBuilder(l, this, m);
	}
	
	@Override
	public RequestBuilder m()
	{
		return (AppRequestBuilder) super.m();
	}
	
	@Override
	public void p(RequestOptions options)
	{
		// Options of another type are applied onto a fresh AppRequestOptions before being passed
		// on.
		if (options instanceof AppRequestOptions)
		{
			super.p(options);
		}
		else
		{
			super.p(new AppRequestOptions().applyOptions(options));
		}
	}
}
