package com.melnovel.kuaigo.company;

import com.melnovel.kuaigo.fragment.FragmentExpert;

/**
 * 专家 tab host for company managers and staff: the same tabs as accountants and experts see,
 * 专家 (experts and categories) and 专家精选 (expert picks).
 */
public class FragmentExpertCompany extends FragmentExpert {
}
