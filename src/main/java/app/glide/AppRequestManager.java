/*
 * Glide RequestManager whose builders are AppRequestBuilder instances and whose default options
 * are kept as AppRequestOptions. as constructs the builder directly, and asBitmap relies on the
 * superclass going through as before the cast. setRequestOptions passes AppRequestOptions through
 * unchanged and copies any other options into a new AppRequestOptions.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

public final class AppRequestManager extends RequestManager
{
	public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context)
	{
		super(glide, lifecycle, treeNode, context);
	}
	
	@Override
	public RequestBuilder as(Class resourceClass)
	{
		return new AppRequestBuilder(glide, this, resourceClass, context);
	}
	
	@Override
	public RequestBuilder asBitmap()
	{
		return (AppRequestBuilder) super.asBitmap();
	}
	
	@Override
	public void setRequestOptions(RequestOptions options)
	{
		if (options instanceof AppRequestOptions)
		{
			super.setRequestOptions(options);
		}
		else
		{
			super.setRequestOptions(new AppRequestOptions().applyOptions(options));
		}
	}
}
