// Stand-in for JxBrowser's event subscription: a handle that stops one observer.
package com.teamdev.jxbrowser.event;

public interface Subscription {

    void unsubscribe();
}
