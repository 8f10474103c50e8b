package com.galvimex.andjdm.phone;

import com.galvimex.andjdm.abstracts.NewsDetailsActivity;

/**
 * Phone article pager; sharing is offered by each article's share bar.
 */
public class NewsDetailsPhoneActivity extends NewsDetailsActivity {
}
