/*
 * Declares two RxJava notice lookups: a paged list of NoticeItem and the detail entity for one
 * noticeId.
 */
package org.caldador.register.server.out.copyApi;

import java.util.List;

import org.caldador.register.annotation.CnName;
import org.caldador.register.entry.responce.NoticeItem;
import org.caldador.register.entry.responce.old.NoticeDetailResponseEntity;

import rx.Observable;

/**
 * 公告接口设置类
 */
public interface NoticeService {
    /**
     * Paged: page pageIdx (from 1) of pageSize notices.
     */
    @CnName("加载")
    Observable<List<NoticeItem>> getNoticeList(int pageSize, int pageIdx);

    /**
     * Emits a single detail entity for one notice, not a list.
     */
    @CnName("获取公告详情")
    Observable<NoticeDetailResponseEntity> getDetailNotice(String noticeId);
}
