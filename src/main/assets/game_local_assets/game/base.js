function fromAndroidCall(s){var m=JSON.parse(decodeURIComponent(s.replace(/\+/g,' ')));(window.onAndroid||console.log)(m.method,m.prama);}
