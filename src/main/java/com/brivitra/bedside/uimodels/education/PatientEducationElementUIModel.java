/*
 * Models one node of a patient-education tree and derives the view state that layouts bind to. The
 * node is a title, topic or point depending on how many caret-separated parts ElementKey has.
 * refresh sets Parent links down the tree, and completion rolls up from children's isComplete to
 * the status lists at the leaves. getEducationElementPages lazily turns a title's children into
 * pages: one page per topic that has children, one shared page for everything else, and bookplate
 * and contents pages in front. Contents entries are copies whose tocElement points back at the
 * original page element, which getPageNumber uses to find the target page.
 */
package com.brivitra.bedside.uimodels.education;

import androidx.core.text.HtmlCompat;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.enums.EducationElementTypeEnum;
import com.brivitra.bedside.enums.LearnerStatusEnum;
import com.brivitra.bedside.enums.PatientEducationElementTypeEnum;
import com.brivitra.bedside.interfaces.types.Enablable;
import com.brivitra.bedside.interfaces.types.Refreshable;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.media.MediaDescriptor;

import java.util.ArrayList;

@KeepForBindingOrReflection
public class PatientEducationElementUIModel implements Refreshable, Enablable
{
	public ArrayList<PatientEducationContentLinkUIModel> ContentLinks;
	public ArrayList<PatientEducationStatusUIModel> StatusList;
	public boolean IsTitleComplete;
	public String DisplayName;
	public ArrayList<String> ChildDisplayNames;
	public String DisplayDescription;
	public String HtmlDisplayDescription;
	public ArrayList<String> AnnotationIds;
	public String ElementId;
	public ArrayList<PatientEducationElementUIModel> Children;
	public String ParentId;
	public boolean HasChildren;
	public String ElementKey;
	public ArrayList<PatientEducationLearnerUIModel> Learners;
	public boolean IsBookplate;
	public boolean IsNew;
	public PatientEducationElementUIModel Parent;
	public boolean IsBookmarked;
	private boolean isHeader;
	private boolean documentable;

	/**
	 * Non-null only on a contents-page copy made by copyAsChild, where it points at the original
	 * element; this makes the copy a TOC entry and disables it.
	 */
	private PatientEducationElementUIModel tocElement;
	/**
	 * Built on the first call to getEducationElementPages and never cleared in this class; a null
	 * build result is not kept, so the build reruns on each call.
	 */
	private PatientEducationPageListUIModel educationPagesCache;

	public PatientEducationElementTypeEnum getType()
	{
		// Requires a non-null ElementKey. For example "a^b^c" has three parts and is a POINT,
		// "a^b" is a TOPIC and "a" is a TITLE; split drops trailing empty parts, so "a^b^" is a
		// TOPIC.
		String[] key = ElementKey.split("\\^");

		if (key.length > 2) { return PatientEducationElementTypeEnum.POINT; }
		if (key.length > 1) { return PatientEducationElementTypeEnum.TOPIC; }

		return PatientEducationElementTypeEnum.TITLE;
	}

	@Override
	public boolean isEnabled()
	{
		return tocElement == null;
	}

	@Override
	public void refresh()
	{
		// A leaf has nothing to link.
		if (Children == null) 
		{
			return;
		}

		for (PatientEducationElementUIModel child : Children) 
		{
			// The back-link is set before recursing, so one call on a root leaves every descendant
			// pointing at its own parent.
			child.Parent = this;
			child.refresh();
		}
	}

	@KeepForBindingOrReflection
	public boolean getCanDocumentElement()
	{
		boolean isAdmitted = isAdmitted();

		// Side effect: isDocumentable reports the result of the latest call here and stays false
		// before the first one. The return value is admission alone, without the POINT check.
		updateDocumentable(true, isAdmitted);

		return isAdmitted;
	}

	@KeepForBindingOrReflection
	public String getDisplayName()
	{
		return DisplayName;
	}

	@KeepForBindingOrReflection
	public String getDisplaySubText()
	{
		// A non-empty HTML description gets a style rule that turns off pointer events on input
		// elements, so embedded form fields show but cannot be used. Otherwise the plain
		// description is parsed as HTML and reduced to its text.
		if ((HtmlDisplayDescription != null) && (!HtmlDisplayDescription.isEmpty()))
		{
			return "<style>" + "input {" + "pointer-events: none;" + "}" + "</style>" + "<div>" + HtmlDisplayDescription + "</div>";
		}
		else
		{
			return "<div>" + HtmlCompat.fromHtml(DisplayDescription, HtmlCompat.FROM_HTML_MODE_LEGACY).toString() + "</div>";
		}
	}

	@KeepForBindingOrReflection
	public PatientEducationPageListUIModel getEducationElementPages()
	{
		if (educationPagesCache == null)
		{
			educationPagesCache = buildEducationPages();
		}

		return educationPagesCache;
	}

	private EducationElementTypeEnum getElementType()
	{
		// Checked in priority order, so a header that has content links still gets the header
		// layout.
		if (IsBookplate) return EducationElementTypeEnum.ELEMENT_TYPE_BOOKPLATE;
		if (tocElement != null) return EducationElementTypeEnum.ELEMENT_TYPE_TOC;
		if (isHeader) return EducationElementTypeEnum.ELEMENT_TYPE_HEADER;
		if (hasContentLinks()) return EducationElementTypeEnum.ELEMENT_TYPE_POINT_WITH_CONTENT;

		return EducationElementTypeEnum.ELEMENT_TYPE_POINT;
	}

	@KeepForBindingOrReflection
	public MediaDescriptor getMediaDescriptor()
	{
		// Only the first link becomes the media descriptor; the result is null when there are no
		// links.
		return hasContentLinks() ? ContentLinks.get(0).ToMediaDescriptor() : null;
	}

	@KeepForBindingOrReflection
	public int getNumberOfChildren()
	{
		// A leaf counts as one item, matching getNumberOfCompletedChildren, which reports 0 or 1
		// for it.
		if (Children == null) return 1;

		return Children.size();
	}

	@KeepForBindingOrReflection
	public int getNumberOfCompletedChildren()
	{
		int count = 0;

		if (Children == null) 
		{
			return isComplete() ? 1 : 0;
		}

		// Counts direct children only, but each child's isComplete rolls up its own subtree.
		for (PatientEducationElementUIModel c : Children) 
		{
			if (c.isComplete())
			{
				count++;
			}
		}

		return count;
	}

	@KeepForBindingOrReflection
	public int getPageNumber()
	{
		if (tocElement == null) return -1;

		if (Parent == null) return -1;

		// Parent of a TOC copy is the title that built it, so that title's cached page list holds
		// the target page.
		PatientEducationPageListUIModel pages = Parent.getEducationElementPages();

		for (int i=0; i < pages.size(); i++)
		{
			PatientEducationPageUIModel page = pages.get(i);

			// Matches by identity, because a topic page's element is the very object the copy's
			// tocElement refers to. With the bookplate at index 0 and contents at index 1, the
			// first topic page is at index 2 and reports page 3.
			if (tocElement == page.getElement())
			{
				return i+1; //increment by one to match count number instead of array index
			}
		}

		return -1;
	}

	@KeepForBindingOrReflection
	public int getTemplateByElementType() 
	{
		switch (getElementType()) 
		{
			case ELEMENT_TYPE_POINT:
				return R.layout.education_detail_item;
			case ELEMENT_TYPE_HEADER:
				return R.layout.education_detail_item_header;
			case ELEMENT_TYPE_TOC:
				return R.layout.education_detail_item_toc;
			case ELEMENT_TYPE_POINT_WITH_CONTENT:
				// More than one link picks the multi-media layout; exactly one link picks the
				// single one.
				if ((ContentLinks != null) && (ContentLinks.size() > 1))
				{
					return R.layout.education_detail_item_media_multi;
				}
				else
				{
					return R.layout.education_detail_item_media;
				}
			case ELEMENT_TYPE_BOOKPLATE:
				return R.layout.education_detail_item_bookplate;
			default:
				return 0;
		}
	}

	@KeepForBindingOrReflection
	public boolean hasQuestions()
	{
		// Only the most recent status counts, so a QUESTION followed by DONE gives false.
		return getLastStatus() == LearnerStatusEnum.QUESTION;
	}

	@KeepForBindingOrReflection
	public boolean isComplete()
	{
		if (IsTitleComplete) return true;

		// A non-empty child list is complete only when every child is, and the loop stops at the
		// first incomplete child. An empty list falls through to this element's own last status.
		if ((Children != null) && (Children.size() > 0))
		{
			boolean complete = true;

			for (PatientEducationElementUIModel child : Children)
			{
				complete &= child.isComplete();

				if (!complete) break;
			}

			return complete;
		}

		return getLastStatus() == LearnerStatusEnum.DONE;
	}

	public LearnerStatusEnum getLastStatus()
	{
		// The last entry is taken as the current status; no entries means UNREAD.
		if ((StatusList == null) || (StatusList.size() == 0)) return LearnerStatusEnum.UNREAD;

		return StatusList.get(StatusList.size() - 1).Status;
	}

	public boolean isDocumentable()
	{
		return documentable;
	}

	public boolean hasContentLinks()
	{
		return ( ContentLinks != null && ContentLinks.size() > 0 );
	}

	private void updateDocumentable(boolean enabled, boolean isAdmitted)
	{
		documentable = enabled && isAdmitted && getType() == PatientEducationElementTypeEnum.POINT;
	}

	/**
	 * The copy shares the original's StatusList and Children lists rather than duplicating them,
	 * so its completion and child counts follow the original. Its Parent is this title, which
	 * getPageNumber relies on.
	 */
	private PatientEducationElementUIModel copyAsChild(PatientEducationElementUIModel element)
	{
		PatientEducationElementUIModel copy = new PatientEducationElementUIModel();

		copy.setTocElement(element);
		copy.DisplayName = element.DisplayName;

		copy.StatusList = element.StatusList;
		copy.Children = element.Children;
		copy.Parent = this;

		return copy;
	}

	private PatientEducationPageUIModel createTopicPage(PatientEducationElementUIModel topicElement)
	{
		PatientEducationPageUIModel page = new PatientEducationPageUIModel();
		// The page lists the topic's children as items and keeps the topic itself as its element.
		page.addAll(topicElement.Children);
		page.setElement(topicElement);

		return page;
	}

	private PatientEducationPageUIModel createOtherTopicsPage(PatientEducationPageUIModel contentsPage)
	{
		PatientEducationPageUIModel page = new PatientEducationPageUIModel();
		PatientEducationElementUIModel otherTopicsHeader = new PatientEducationElementUIModel();

		otherTopicsHeader.setHeader(true);
		otherTopicsHeader.Parent = this;
		// Starts empty and is filled by attachToPage; the TOC copy shares this same list, so its
		// counts grow with the page.
		otherTopicsHeader.Children = new ArrayList<>();
		otherTopicsHeader.DisplayName = StringUtils.formatResourceForUser(R.string.education_otherTopicsHeader);

		page.setElement(otherTopicsHeader);
		PatientEducationElementUIModel tocOtherTopicsHeader = copyAsChild(otherTopicsHeader);
		tocOtherTopicsHeader.DisplayName = StringUtils.formatResourceForUser(R.string.education_otherTopicsHeader);

		// The contents entry is added when the first non-topic child is met, so it sits at that
		// child's place among the topic entries even though its page comes last.
		contentsPage.add(tocOtherTopicsHeader);


		return page;
	}

	private void attachToPage(PatientEducationPageUIModel page, PatientEducationElementUIModel child)
	{
		// Re-parents the child under the page's header element, replacing the link that refresh
		// set.
		child.Parent = page.getElement();
		page.getElement().Children.add(child);

		page.add(child);
	}

	private PatientEducationPageListUIModel buildEducationPages()
	{
		if (Children == null) return null;

		PatientEducationPageListUIModel result = new PatientEducationPageListUIModel();
		PatientEducationPageUIModel contentsPage = new PatientEducationPageUIModel();

		contentsPage.setPageTitle(StringUtils.formatResourceForUser(R.string.education_contents));

		PatientEducationPageUIModel otherTopicsPage = null;

		for (int i = 0; i < Children.size(); i++)
		{
			PatientEducationElementUIModel topic = Children.get(i);

			// Topics with children get their own page and a contents entry, in order; any other
			// key type (TITLE or POINT) goes to the one shared other-topics page, created on first
			// need.
			switch (topic.getType())
			{
				case TOPIC:
					// Topics without children get no page
					if ((topic.Children == null) || (topic.Children.size() == 0))
					{
						break;
					}

					PatientEducationElementUIModel topicToc = copyAsChild(topic);

					contentsPage.add(topicToc);

					// Mutates the original topic so it renders with the header layout on its page.
					topic.setHeader(true);
					result.add(createTopicPage(topic));

					break;
				default:
					if (otherTopicsPage == null) 
					{
						otherTopicsPage = createOtherTopicsPage(contentsPage);
					}

					attachToPage(otherTopicsPage, topic);

					break;
			}
		}

		if (otherTopicsPage != null)
		{
			result.add(otherTopicsPage);
		}

		// Contents and bookplate pages are prepended only when there are at least two pages.
		// Example: children T1 with 3 points, point P, T2 with 2 points give pages T1, T2, Other;
		// with the two prepended there are five pages, and the contents entries are ordered T1,
		// Other topics, T2.
		if (result.size() > 1)
		{
			result.add(0, contentsPage);
			result.add(0, createBookplatePage(contentsPage, DisplayName));
		}

		return result;
	}

	private static PatientEducationPageUIModel createBookplatePage(final PatientEducationPageUIModel contentsPage, String name)
	{
		PatientEducationPageUIModel bookplatePage = new PatientEducationPageUIModel();
		PatientEducationElementUIModel bookplate = new PatientEducationElementUIModel();

		bookplate.IsBookplate = true;
		bookplate.HasChildren = false;
		bookplate.DisplayName = name;

		// The bookplate page borrows the contents title and hides its header.
		bookplatePage.setPageTitle(contentsPage.getPageTitle());
		bookplatePage.setDisplayHeader(false);

		bookplatePage.add(bookplate);

		return bookplatePage;
	}

	protected void setTocElement(PatientEducationElementUIModel element)
	{
		tocElement = element;
	}

	private void setHeader(boolean isHeader)
	{
		this.isHeader = isHeader;
	}

	private boolean isAdmitted()
	{
		// Reads the current admission from the application-wide instance on each call.
		return BedsideApplication.instance.getCurrentAdmission().isOpenAndCurrentlyAdmitted();
	}
}
