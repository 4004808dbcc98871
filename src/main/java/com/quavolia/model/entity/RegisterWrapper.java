package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：注册返回
 */
public class RegisterWrapper extends EntityWrapper implements Serializable
{
}
