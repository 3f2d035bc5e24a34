/*
 * Declares LessonDAO as a public class with no members.
 */
package com.eltefen.yztz.tznjiaoshi.richeng;

public class LessonDAO
{
}
