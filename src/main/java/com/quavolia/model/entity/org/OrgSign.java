package com.quavolia.model.entity.org;

import com.quavolia.model.entity.EntityWrapper;
import java.io.Serializable;

/**
 * 描述：机构签到返回
 */
public class OrgSign extends EntityWrapper implements Serializable
{
}
