/*
 * Empty class with no members apart from its implicit default constructor.
 */
package com.hihonor.mcs.media.video;

public class Version {
}
