/*
 * Subclass of JokeBaseInfo that adds no members and only gives a separate type.
 */
package com.pelrovex.joke.entity;

public class PartTextInfo extends JokeBaseInfo {

}
