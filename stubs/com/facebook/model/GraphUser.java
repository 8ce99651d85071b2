/*
 * Stand-in for the Facebook SDK (3.x API)'s graph user (Facebook's Graph API is not rebuilt
 * here): a person's id and name.
 */
package com.facebook.model;

public interface GraphUser {
    String getId();

    String getName();
}
