package com.teldafen.mobile.meipai.personalcard

/** Who opens a personal card, and from where; the card's arguments carry them. */
class MeipaiPersonalCardBuilder {

    enum class FromWhoType { ANCHOR, ADMINISTRATOR, AUDIENCE }

    enum class FromWhereArea { ANCHOR, SECOND_ANCHOR, PK_FRIEND_INVITED, CHAT_USER, OTHER }
}
