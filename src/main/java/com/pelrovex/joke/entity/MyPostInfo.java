package com.pelrovex.joke.entity;

/**
 * 我发表的帖子，字段与收藏相同。
 */
public class MyPostInfo extends MyStoreInfo {
}
