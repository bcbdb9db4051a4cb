/*
 * Places a browser page into a side-by-side split, on the left or right. When the target already
 * belongs to a split group, that group is rearranged around it, with a partner taken from the
 * group, the fallback page or the first ungrouped page. Otherwise the target either joins the
 * active group if that group holds one page, or is detached from every group and put into a new
 * group of its own. Each path that changes a group sets activeGroupId and splitActive, calls
 * updateSplitPages and then shows the target page.
 */
package com.welsarex.miu.activity;

public final class BrowserSplitRunnable implements Runnable {
    public final BrowserActivity.SplitRequestHandler owner;
    public final BrowserActivity.BrowserPage target;
    public final BrowserActivity.BrowserPage fallback;
    public final int side;

    public BrowserSplitRunnable(BrowserActivity.SplitRequestHandler owner, BrowserActivity.BrowserPage target, BrowserActivity.BrowserPage fallback, int side) {
        this.owner = owner;
        this.target = target;
        this.fallback = fallback;
        this.side = side;
    }

    @Override
    public final void run() {
        BrowserActivity activity = this.owner.activity;
        BrowserActivity.BrowserPage target = this.target;
        BrowserActivity.BrowserPage fallback = this.fallback;
        // side 1 places the target page on the right, otherwise on the left
        boolean rightSide = this.side == 1;
        java.util.ArrayList<BrowserActivity.SplitGroup> groups = activity.splitGroups;
        java.util.ArrayList<BrowserActivity.BrowserPage> pages = activity.pages;
        // A split needs at least two open pages and a target that is still in the list; otherwise
        // nothing changes.
        if (pages.size() < 2 || target == null || !pages.contains(target)) {
            return;
        }
        BrowserActivity.SplitGroup group = activity.findSplitGroup3(target);
        if (group != null) {
            // The partner is first taken from the slot opposite the requested side. If that slot
            // holds the target, the other slot is tried, and a target in both slots leaves no
            // partner.
            BrowserActivity.BrowserPage otherPage = rightSide ? group.leftPage : group.rightPage;
            if (otherPage == target) {
                otherPage = rightSide ? group.rightPage : group.leftPage;
            }
            if (otherPage == target) {
                otherPage = null;
            }
            // The fallback is used only if it is still open, differs from the target and belongs
            // to no split group, so it is never pulled out of another group.
            if (otherPage == null && fallback != null && fallback != target && pages.contains(fallback) && activity.findSplitGroup3(fallback) == null) {
                otherPage = fallback;
            }
            if (otherPage == null) {
                // Pick the first page that is not yet part of a split group
                java.util.Iterator<BrowserActivity.BrowserPage> iterator = pages.iterator();

                while (iterator.hasNext()) {
                    BrowserActivity.BrowserPage page = iterator.next();
                    if (page != target && activity.findSplitGroup3(page) == null) {
                        otherPage = page;
                        break;
                    }
                }
            }

            // With no partner found, the group and the active state stay as they were and the call
            // has no effect.
            if (otherPage != null && otherPage != target) {
                // Example: group (left A, right T) with target T. Side 1 picks A from the left
                // slot, giving left A, right T. Side 0 finds T on the right, falls back to A, and
                // gives left T, right A.
                if (rightSide) {
                    group.rightPage = target;
                    group.leftPage = otherPage;
                } else {
                    group.leftPage = target;
                    group.rightPage = otherPage;
                }

                activity.activeGroupId = group.groupId;
                activity.splitActive = true;
                activity.updateSplitPages();
                // The group is reordered only after both slots are assigned and it has been made
                // the active group.
                activity.reorderSplitGroup(group);
                activity.showPage(pages.indexOf(target), false);
            }
        } else {
            BrowserActivity.SplitGroup activeGroup = activity.findActiveSplitGroup();
            BrowserActivity.BrowserPage existingPage;
            if (activeGroup != null && activeGroup.hasExactlyOnePage()) {
                existingPage = rightSide ? activeGroup.leftPage : activeGroup.rightPage;
                // A single page on the requested side moves to the opposite side.
                if (existingPage == null) {
                    existingPage = rightSide ? activeGroup.rightPage : activeGroup.leftPage;
                }
                // existingPage is null when the only page is target, so target ends up alone in the
                // group.
                if (existingPage == null || existingPage == target) {
                    existingPage = null;
                }

                if (rightSide) {
                    activeGroup.rightPage = target;
                    activeGroup.leftPage = existingPage;
                } else {
                    activeGroup.leftPage = target;
                    activeGroup.rightPage = existingPage;
                }

                activity.activeGroupId = activeGroup.groupId;
                activity.splitActive = true;
                activity.updateSplitPages();
                // Reordering happens only when the group ends up holding two pages.
                if (existingPage != null) {
                    activity.reorderSplitGroup(activeGroup);
                }

                activity.showPage(pages.indexOf(target), false);
            } else {
                // Detach the target from other groups and drop groups left empty
                for (int i = groups.size() - 1; i >= 0; --i) {
                    BrowserActivity.SplitGroup otherGroup = groups.get(i);
                    if (otherGroup.groupId != -1) {
                        if (otherGroup.leftPage == target) {
                            otherGroup.leftPage = null;
                        }

                        if (otherGroup.rightPage == target) {
                            otherGroup.rightPage = null;
                        }

                        if (otherGroup.leftPage == null && otherGroup.rightPage == null) {
                            groups.remove(i);
                        }
                    }
                }

                // If the active group was removed, the first remaining group becomes active before
                // updateSplitPages runs.
                if (activity.findActiveSplitGroup() == null && !groups.isEmpty()) {
                    activity.activeGroupId = groups.get(0).groupId;
                }

                activity.updateSplitPages();
                // The id comes from tabCount, which is then incremented; for example, tabCount 5
                // gives id 5 and leaves 6.
                int newGroupId = activity.tabCount++;
                // Only the requested slot gets the target; the other slot of the new group stays
                // null.
                BrowserActivity.BrowserPage leftPage = rightSide ? null : target;
                BrowserActivity.BrowserPage rightPage = rightSide ? target : null;

                groups.add(new BrowserActivity.SplitGroup(newGroupId, leftPage, rightPage));
                activity.activeGroupId = newGroupId;
                activity.splitActive = true;
                activity.updateSplitPages();
                activity.showPage(pages.indexOf(target), false);
            }
        }
    }
}
