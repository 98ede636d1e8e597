package pelrefen.gps.route;

import anywheresoftware.b4a.BA;

public class httpjob {
    public String _jobname = "";
    public boolean _success = false;
    public String _errormessage = "";
    public Object _target = null;
    public Object _tag = null;
    public String _link = "";
    public String _method = "";
    public byte[] _postdata = null;
    public String _response = "";
    public BA ba;

    public String _initialize(BA _ba, String _name, Object _targetmodule) throws Exception {
        ba = _ba;
        _jobname = _name;
        _target = _targetmodule;
        return "";
    }

    // GET of the link; JobDone(job) is raised on the target module when it is done.
    public String _download(String _linkin) throws Exception {
        _link = _linkin;
        _method = "GET";
        httputils2service._submitjob(this);
        return "";
    }

    // POST of the text (UTF8) to the link.
    public String _poststring(String _linkin, String _text) throws Exception {
        _link = _linkin;
        _method = "POST";
        _postdata = _text.getBytes("UTF8");
        httputils2service._submitjob(this);
        return "";
    }

    public String _getstring() throws Exception {
        return _response;
    }

    public String _release() throws Exception {
        _response = "";
        return "";
    }

    // Called by httputils2service on the main thread once the request is over.
    public String _complete(boolean _ok, String _text) throws Exception {
        _success = _ok;
        if (_ok) {
            _response = _text;
        } else {
            _errormessage = _text;
        }
        BA.moduleBA(_target).raiseEvent2(this, true, "jobdone", false, this);
        return "";
    }
}
