/*
 * Declares two no-argument callbacks, onOpen and onClose, for an implementer to receive.
 */
package com.syvafen.znj.ui.home;

public interface IHomeScrollLisetner
{
	public void onOpen();
	public void onClose();
}
