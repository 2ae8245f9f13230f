/*
 * Stand-in for the in-house xldutils library: marks what a request is made for (a
 * BaseActivity or BaseFragment, or another helper). ResultDataSubscriber uses it to find
 * the Context for toasts and the loading dialog to close.
 */
package cn.sinata.xldutils.rxutils

interface RequestHelper
