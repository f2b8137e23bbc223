package com.syvafen.qingningfm.service.cache;

/**
 * 
 * 类描述： 缓存接口 <br/>
 */
public abstract class CacheService<T>
{
	/**
	 * Description: 插入缓存
	 * 
	 * @param key
	 * @param value
	 */
	public abstract void put(String key, T value);

	/**
	 * Description: 获取缓存
	 * 
	 * @param key
	 * @return
	 */
	public abstract T get(String key);

	/**
	 * Description: 移除
	 * 
	 * @param key
	 */
	public abstract void remove(String key);

	/**
	 * 
	 * Description: 清除缓存
	 */
	public abstract void clear();
}
