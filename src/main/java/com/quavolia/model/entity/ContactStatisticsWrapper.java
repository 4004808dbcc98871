/*
 * Wraps one ContactStatistics record of four int counts, reached through getData and null until
 * setData runs.
 */
package com.quavolia.model.entity;

public class ContactStatisticsWrapper extends EntityWrapper
{
	private ContactStatistics data;

	public ContactStatisticsWrapper()
	{
	}

	public ContactStatistics getData()
	{
		return data;
	}

	public void setData(ContactStatistics data)
	{
		this.data = data;
	}

	/**
	 * A non-static inner class: each instance holds a reference to an enclosing
	 * ContactStatisticsWrapper, so outside code must create it as wrapper.new ContactStatistics().
	 */
	public class ContactStatistics
	{
		/**
		 * All four counts default to 0 until set, and no count is checked against another.
		 */
		private int fans_count;
		private int follow_count;
		private int teacher_count;
		private int group_count;

		public int getFans_count()
		{
			return fans_count;
		}

		public void setFans_count(int fans_count)
		{
			this.fans_count = fans_count;
		}

		public int getFollow_count()
		{
			return follow_count;
		}

		public void setFollow_count(int follow_count)
		{
			this.follow_count = follow_count;
		}

		public int getTeacher_count()
		{
			return teacher_count;
		}

		public void setTeacher_count(int teacher_count)
		{
			this.teacher_count = teacher_count;
		}

		public int getGroup_count()
		{
			return group_count;
		}

		public void setGroup_count(int group_count)
		{
			this.group_count = group_count;
		}

	}

}
