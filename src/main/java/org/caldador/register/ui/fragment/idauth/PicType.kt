package org.caldador.register.ui.fragment.idauth

import org.caldador.register.R

/**
 * The kinds of photo the app takes; backgroundRes is the placeholder shown in an empty photo slot.
 * face and back are the ID card's sides, hand the person holding it, company the business licence,
 * self a portrait, page a page of a document; cert551/cert552 are the two sides of the mainland
 * travel permit (certificate type 55), cert62 the passport's main page.
 */
enum class PicType(val backgroundRes: Int) {
    face(R.drawable.bg_pic_face),
    back(R.drawable.bg_pic_back),
    hand(R.drawable.bg_pic_hand),
    company(R.drawable.bg_pic_company),
    saveContact(R.drawable.bg_pic_save_contact),
    self(R.drawable.bg_pic_self),
    page(R.drawable.bg_pic_page),
    cert551(R.drawable.bg_pic_cert551),
    cert552(R.drawable.bg_pic_cert552),
    cert62(R.drawable.bg_pic_cert62)
}
