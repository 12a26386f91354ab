/*
 * Contract for warn posts: submit stores for later, post returns events.
 */
package com.vivo.analytics.core.warn;

import com.vivo.analytics.core.event.Event;

import java.util.List;

public interface WarnPost {
     /**
      * 持久化本次对象，当前不立即上报事件
      */
     boolean submit();
     List<Event> post(boolean isFullPost);
}
