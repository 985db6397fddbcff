/*
 * Callback that receives a finished request's result as text.
 */
package com.daltaren.shortcut;

abstract class RequestCallback {

	protected abstract void requestCallback(String resultContent);

}
