package com.evlazo.android.fokusonlibrary.service;

/**
 * Base of the library's services, which each work on the context they are created with.
 */
public abstract class BaseService {
}
