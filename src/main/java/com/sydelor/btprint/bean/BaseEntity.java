package com.sydelor.btprint.bean;

/**
 * Envelope of every server answer: code "200" means success, data holds the payload.
 */
public class BaseEntity<T> {
    public String code;

    public T data;
}
