package com.velroto.superyellowpage.cache;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

/**
 * 图片磁盘缓存的文件名：由图片地址的哈希值得出，同一地址总是同一文件
 */
public class DiscCacheNameGenerator implements FileNameGenerator {
	@Override
	public String generate(String imageUri) {
		return String.valueOf(imageUri.hashCode());
	}
}
