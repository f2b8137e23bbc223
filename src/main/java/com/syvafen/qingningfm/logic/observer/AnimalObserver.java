package com.syvafen.qingningfm.logic.observer;

/**
 * @ClassName: AnimalObserver
 * @Description: 观察者结构
 */
public interface AnimalObserver {

	/**
	 * 通知观察到发生了更新
	 * 
	 * @param data
	 *            更新信息
	 */
	public void updateAnimal(Object data);

}
