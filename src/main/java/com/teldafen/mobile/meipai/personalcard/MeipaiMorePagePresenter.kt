/*
 * Builds the list of actions shown on a personal card's "more" page for one user (uid), and
 * carries out those actions. onCreate reads the arguments and works out the role, chat-ban and
 * black-list flags. It then asks MoreItemDataSetBuilder for the items, whose choice and order
 * depend on who opened the card (fromType) and from where (fromWhereArea). Each item's click
 * lambda calls back into the presenter (ban, restore, remove admin, black list, report) and then
 * dismisses the view. The black-list status arrives asynchronously, and when it does the list is
 * rebuilt and the view is told to refresh.
 */
package com.teldafen.mobile.meipai.personalcard

import android.os.Bundle

import com.teldafen.mobile.meipai.blacklist.MeipaiBlackListCore
import com.teldafen.mobile.meipai.chat.model.MPPublicChatViewModel
import com.teldafen.mobile.meipai.report.MeipaiReportModule
import com.teldafen.mobile.meipai.userinfo.MeiPaiUserInfoCore
import com.yy.mobile.mvp.MvpPresenter
import com.yy.mobile.util.log.MLog
import com.yymobile.core.ICoreManagerBase
import com.yymobile.core.role.RoleMobuleUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MeipaiMorePagePresenter : MvpPresenter<MeipaiMorePageComponent>() {

    companion object {
        private const val TAG = "MeipaiMorePagePresenter"
    }

    /**
     * Falls back to 0 when the arguments carry no uid.
     */
    var uid: Long = 0
    /**
     * Assigned in onCreate; createDataSet and the builder read both fields, so calling them before
     * onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var fromType: MeipaiPersonalCardBuilder.FromWhoType
    private lateinit var fromWhereArea: MeipaiPersonalCardBuilder.FromWhereArea
    var isAdmin = false
    /**
     * Starts false, so the first list always offers adding to the black list until the query
     * result replaces it.
     */
    var isInBlackList = false
    var isForbidChat = false
    var isAnchor = false

    /**
     * Replaced with a new list on each createDataSet call rather than mutated, so anyone still
     * holding the old list keeps the old items.
     */
    lateinit var dataSet: List<MeipaiMorePageAdapter.MoreItemClick>

    /**
     * Created on the first report click and reused for later ones.
     */
    var mReportModule: MeipaiReportModule? = null

    private val disposables = CompositeDisposable()

    var messageSend: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uid = arguments?.getLong("PERSONAL_CARD_UID") ?: 0
        // The result is delivered through the main-thread scheduler. On success the flag is set,
        // the list is rebuilt and the view is notified. On error the failure is only logged and
        // isInBlackList stays false.
        disposables.add(MeipaiBlackListCore.queryBlackStatus(uid).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                isInBlackList = it
                createDataSet()
                view?.notifyItemsChange()
                MLog.info(TAG, "onCreate: queryBlackStatus")
            }, {
                MLog.info(TAG, "onCreate: queryBlackStatus error: $it")
            }))
        // The safe cast falls back to ANCHOR if the argument is missing or of another type;
        // fromWhereArea below does the same.
        fromType = arguments?.getSerializable("PERSONAL_CARD_FROM_WHO_TYPE") as? MeipaiPersonalCardBuilder.FromWhoType
                ?: MeipaiPersonalCardBuilder.FromWhoType.ANCHOR

        fromWhereArea = arguments?.getSerializable("PERSONAL_CARD_FROM_WHERE_AREA") as? MeipaiPersonalCardBuilder.FromWhereArea
                ?: MeipaiPersonalCardBuilder.FromWhereArea.ANCHOR

        messageSend = arguments?.getString("PERSONAL_CARD_MESSAGE_SEND") ?: ""

        isAnchor = arguments?.getBoolean("PERSONAL_CARD_IS_ANCHOR") ?: false

        // Threshold check on the role value, for example role 200 counts as admin and 199 does
        // not.
        isAdmin = RoleMobuleUtil.getUserRole(uid) >= 200
        // Snapshot taken at creation; banTalk and restoreTalk do not update it, so the label only
        // changes when the list is rebuilt after onCreate re-reads it.
        isForbidChat = ICoreManagerBase.getChannelLinkCore().forbiddenTextUserIdList.contains(uid)

        // Initial build, made before the black-list result is known.
        createDataSet()
    }

    fun createDataSet() {
        // Items appear in call order. With ANCHOR the order is admin, black list, chat, then
        // report and cancel. With ADMINISTRATOR the admin item is left out and the chat item uses
        // the admin rule. Any other type gets only the black list, report and cancel items.
        dataSet = when (fromType) {
            MeipaiPersonalCardBuilder.FromWhoType.ANCHOR -> MoreItemDataSetBuilder()
                .adminOperation()
                .blackListOperation()
                .chatOperation()
                .normalOperation()
                .build()

            MeipaiPersonalCardBuilder.FromWhoType.ADMINISTRATOR -> MoreItemDataSetBuilder()
                .blackListOperation()
                .chatOperation(true)
                .normalOperation()
                .build()

            else -> MoreItemDataSetBuilder()
                .blackListOperation()
                .normalOperation()
                .build()
        }
    }

    /** 加入黑名单 */
    fun intoBlackList() {
        // Declared before assignment so the callbacks can reference it and dispose of it
        // themselves. It is not added to disposables.
        var disposable: Disposable? = null
        disposable = MeipaiBlackListCore.intoBlackList(uid).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                MLog.info(TAG, "intoBlackList: success")
                disposable?.dispose()
            }, {
                MLog.info(TAG, "intoBlackList: error: $it")
                disposable?.dispose()
            })
    }

    /**
     * Inner, so it reads the presenter's flags at the moment each method runs, and its lambdas
     * capture the presenter. Every instance starts with its own empty list.
     */
    inner class MoreItemDataSetBuilder {
        private val dataSet = mutableListOf<MeipaiMorePageAdapter.MoreItemClick>()

        fun build(): List<MeipaiMorePageAdapter.MoreItemClick> {
            return dataSet
        }

        /** 是否设为管理员 */
        fun adminOperation(): MoreItemDataSetBuilder {
            // The admin item is skipped for PK_FRIEND_INVITED, and for an anchor target opened
            // from SECOND_ANCHOR. Otherwise the current admin state picks between the promote and
            // dismiss items.
            return if ((fromWhereArea == MeipaiPersonalCardBuilder.FromWhereArea.PK_FRIEND_INVITED) ||
                    (isAnchor && fromWhereArea == MeipaiPersonalCardBuilder.FromWhereArea.SECOND_ANCHOR)) {
                this
            } else  {
                if (isAdmin) dismissAdmin() else promoteAdmin()
            }
        }

        /** 是否加入黑名单 */
        fun blackListOperation(): MoreItemDataSetBuilder {
            return if (isInBlackList) removeFromBlackList() else addIntoBlackList()
        }

        /** 是否禁言 */
        fun chatOperation(fromAdmin: Boolean = false): MoreItemDataSetBuilder {
            // When opened by an administrator, no ban item is added for an anchor or admin target.
            // For example, with isAdmin true this returns the builder unchanged.
            if (fromAdmin && (isAnchor || isAdmin)) {
                return this
            }
            return if ((fromWhereArea == MeipaiPersonalCardBuilder.FromWhereArea.PK_FRIEND_INVITED) ||
                    (isAnchor && fromWhereArea == MeipaiPersonalCardBuilder.FromWhereArea.SECOND_ANCHOR)) {
                this
            } else if (isForbidChat) {
                restoreTalk()
            } else banTalk()
        }

        /** 是否展示举报, 取消 */
        fun normalOperation(): MoreItemDataSetBuilder {
            // Report is added before cancel, so cancel is always the last item.
            return report().cancel()
        }

        private fun promoteAdmin(): MoreItemDataSetBuilder {
            dataSet.add(MeipaiMorePageAdapter.MoreItemClick("设为管理员") {
                MLog.info(TAG, "promoteAdmin: uid - $uid")
                view?.dismiss()
            })
            return this
        }

        private fun dismissAdmin(): MoreItemDataSetBuilder {
            dataSet.add(MeipaiMorePageAdapter.MoreItemClick("取消管理员") {
                removeAdmin()
                view?.dismiss()
            })
            return this
        }

        private fun addIntoBlackList(): MoreItemDataSetBuilder {
            dataSet.add(MeipaiMorePageAdapter.MoreItemClick("加入黑名单") {
                intoBlackList()
                view?.dismiss()
            })
            return this
        }

        private fun removeFromBlackList(): MoreItemDataSetBuilder {
            dataSet.add(MeipaiMorePageAdapter.MoreItemClick("移除黑名单") {
                MLog.info(TAG, "removeFromBlackList: uid - $uid")
                view?.dismiss()
            })
            return this
        }

        private fun banTalk(): MoreItemDataSetBuilder {
            dataSet.add(MeipaiMorePageAdapter.MoreItemClick("禁言") {
                // Qualified so the presenter's banTalk runs. The unqualified name would resolve to
                // this builder's own private banTalk and only add another item.
                this@MeipaiMorePagePresenter.banTalk()
                view?.dismiss()
            })
            return this
        }

        private fun restoreTalk(): MoreItemDataSetBuilder {
            dataSet.add(MeipaiMorePageAdapter.MoreItemClick("已禁言") {
                this@MeipaiMorePagePresenter.restoreTalk()
                view?.dismiss()
            })
            return this
        }

        private fun report(): MoreItemDataSetBuilder {
            dataSet.add(MeipaiMorePageAdapter.MoreItemClick("举报",
                reportAction@{
                    // Built on first click from the view's activity.
                    if (mReportModule == null) {
                        mReportModule = MeipaiReportModule(view?.activity!!)
                    }
                    when (fromWhereArea) {
                        MeipaiPersonalCardBuilder.FromWhereArea.ANCHOR,
                        MeipaiPersonalCardBuilder.FromWhereArea.SECOND_ANCHOR -> {
                            mReportModule?.apply {
                                // Uses the cached nickname, or an empty string when the cache has
                                // none.
                                MeiPaiUserInfoCore.getMPBasicUserInfoFromCache(uid).let {
                                    reportAnchor(uid, it?.nickname ?: "")
                                }
                            }
                        }
                        MeipaiPersonalCardBuilder.FromWhereArea.CHAT_USER -> {
                            view?.activity?.let {
                                // Collects this user's public chat lines as strings, then appends
                                // messageSend if it is not among them. For example, lines
                                // ["a","b"] with messageSend "c" become ["a","b","c"], while with
                                // "b" they stay as they are.
                                val chatLines = MPPublicChatViewModel.get(it).requestPublicChatText(uid)
                                    .map { chatText -> chatText.toString() }.toMutableList()
                                if (!chatLines.contains(messageSend)) {
                                    chatLines.add(messageSend)
                                }
                                mReportModule?.reportChatAudience(uid, chatLines)
                                view?.dismiss()
                                // Leaves the lambda after its own dismiss, so the shared dismiss
                                // at the end does not run a second time.
                                return@reportAction
                            }
                            // Reached only when the view or its activity is null, and reports with
                            // a single empty line.
                            mReportModule?.reportChatAudience(uid, listOf(""))
                        }
                        else -> {
                            mReportModule?.reportNormalAudience(uid)
                        }
                    }
                    view?.dismiss()
                }))
            return this
        }

        private fun cancel(): MoreItemDataSetBuilder {
            dataSet.add(MeipaiMorePageAdapter.MoreItemClick("取消") {
                view?.dismiss()
            })
            return this
        }
    }


    /** 封禁评论 */
    fun banTalk() {
        // Targets the current channel's topSid and subSid; passing true forbids comments for uid.
        val channelInfo = ICoreManagerBase.getChannelLinkCore().currentChannelInfo
        ICoreManagerBase.getChannelLinkCore().forbidUserComment(channelInfo.topSid, channelInfo.subSid,
            true, uid, null)
    }

    /** 取消封禁评论 */
    fun restoreTalk() {
        val channelInfo = ICoreManagerBase.getChannelLinkCore().currentChannelInfo
        // Same call as banTalk but with false, which lifts the comment ban.
        ICoreManagerBase.getChannelLinkCore().forbidUserComment(channelInfo.topSid, channelInfo.subSid,
            false, uid, null)
    }

    /** 取消管理员 */
    fun removeAdmin() {
        MLog.info(TAG, "removeAdmin: uid - $uid")
        // Passes the current channel's ids together with the fixed values 200 and 25 for uid.
        ICoreManagerBase.getChannelLinkCore().setUserChannelRoler(
            ICoreManagerBase.getChannelLinkCore().currentChannelInfo.topSid.toInt().toLong(),
            ICoreManagerBase.getChannelLinkCore().currentChannelInfo.subSid.toInt(),
            uid, 200, 25)
    }
}
