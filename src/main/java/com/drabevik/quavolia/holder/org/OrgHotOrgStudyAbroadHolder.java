/*
 * Declares an empty class in the org holder package, with no members.
 */
package com.drabevik.quavolia.holder.org;

public class OrgHotOrgStudyAbroadHolder {
}
